// Part of the stand-in for the app's servers: song charts, leaderboards and hummings, counted from
// stubs/data/rank_activity.json (users and what they did: claims, hummings, searches, each so many
// days ago) and from the hummings the app uploads, held in memory.
//   new_ranking_2/get_contents  ?table_name= -> a chart of charts.json, its songs by count (the
//                               chart's count plus the song's hummings), highest first, the
//                               song's album as its subtitle
//   v4/rank/discover  ?range=today|all, start, limit -> users by the songs they claimed
//   v4/rank/humming   ?start, limit -> users by the sum of their humming scores
//   v4/activesearch   ?rkdr=day|week|total, start -> users by their searches (a humming is one)
//   v4/humming        POST multipart data, uid, md5sum, score, duration -> stores a humming: errno
//                     0, status 1, result and data.audio_url its recording, data.share_url its song's
//                     page; else errno 1, status and msg the reason;
//                     GET ?uid, start, limit -> that user's hummings and their average score
//   v4/song/humming   ?md5sum, start -> the hummings of a song, newest first
//   v4/humming/audio  ?id= -> a humming's recording (a seeded one plays its song's clip)
// Pages are 10 rows unless limit says otherwise; a start past the end gives no rows.
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RankRoutes implements StubServer.Route {
	static final String CHART = "/apptest/v3.php/new_ranking_2/get_contents";
	static final String CLAIMS = "/v4/rank/discover";
	static final String HUM_RANK = "/v4/rank/humming";
	static final String ACTIVE = "/v4/activesearch";
	static final String HUMMING = "/v4/humming";
	static final String SONG_HUMMING = "/v4/song/humming";
	static final String AUDIO = "/v4/humming/audio";
	private static final long DAY = 24 * 3600;

	private final DataSet data;
	private final StubServer server;
	private final Map<String, Object> activity;
	/** Seeded and uploaded hummings: user, song, score, duration, time (s), id; uploads add audio. */
	private final List<Map<String, Object>> hummings = new ArrayList<Map<String, Object>>();

	RankRoutes(StubServer server) {
		data = server.data;
		this.server = server;
		activity = data.object("rank_activity");
		for (Map<String, Object> h : records("hummings")) {
			Map<String, Object> humming = new LinkedHashMap<String, Object>(h);
			humming.put("time", time(h));
			humming.put("id", String.valueOf(hummings.size() + 1));
			hummings.add(humming);
		}
		server.route(this, CHART, CLAIMS, HUM_RANK, ACTIVE, HUMMING, SONG_HUMMING, AUDIO);
	}

	@Override
	public synchronized StubServer.Reply answer(Request req) throws IOException {
		if (req.path.equals(CHART))
			return StubServer.Reply.json(chart(req));
		if (req.path.equals(CLAIMS))
			return StubServer.Reply.json(ranking(req, "claims", req.param("range", "all").equals("today") ? DAY : 0, "score"));
		if (req.path.equals(HUM_RANK))
			return StubServer.Reply.json(ranking(req, null, 0, "score"));
		if (req.path.equals(ACTIVE)) {
			String range = req.param("rkdr", "total");
			return StubServer.Reply.json(ranking(req, "searches", range.equals("day") ? DAY : range.equals("week") ? 7 * DAY : 0, "total"));
		}
		if (req.path.equals(HUMMING))
			return req.files.containsKey("data") ? upload(req) : StubServer.Reply.json(userHummings(req));
		if (req.path.equals(SONG_HUMMING))
			return StubServer.Reply.json(songHummings(req));
		return audio(req);
	}

	/** The songs of a chart by count; content_type 1 (songs) is the only kind the charts hold. */
	private Map<String, Object> chart(Request req) {
		Map<String, Object> chart = null;
		for (Map<String, Object> c : data.list("charts"))
			if (c.get("table_name").equals(req.param("table_name", "")))
				chart = c;
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		if (chart != null) {
			for (Object o : (List<?>) chart.get("entries")) {
				Map<?, ?> entry = (Map<?, ?>) o;
				Map<String, Object> song = data.byId("songs", entry.get("song"));
				long count = ((Number) entry.get("count")).longValue();
				for (Map<String, Object> h : hummings)
					if (h.get("song").equals(song.get("id")))
						count++;
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("id", song.get("id"));
				row.put("count", count);
				row.put("tendency", entry.get("tendency"));
				row.put("artist", song.get("artist"));
				row.put("md5", song.get("md5sum"));
				row.put("title", song.get("name"));
				row.put("subtitle", song.get("album"));
				rows.add(row);
			}
		}
		sortBy(rows, "count");
		Map<String, Object> content = new LinkedHashMap<String, Object>();
		content.put("content_type", "1");
		content.put("content", page(req, rows, rows.size()));
		return reply(content);
	}

	/**
	 * Users ranked by what they did within the last span seconds (0: ever): the number of their
	 * records of kind, or for the humming ranking (kind null) the sum of their humming scores.
	 * Searches count the hummings too.
	 */
	private Map<String, Object> ranking(Request req, String kind, long span, String field) {
		long now = System.currentTimeMillis() / 1000;
		List<Map<String, Object>> done = new ArrayList<Map<String, Object>>(kind == null ? hummings : records(kind));
		if ("searches".equals(kind))
			done.addAll(hummings);
		Map<String, Long> scores = new LinkedHashMap<String, Long>();
		for (Map<String, Object> d : done) {
			long t = d.containsKey("time") ? (Long) d.get("time") : time(d);
			if (span != 0 && now - t >= span)
				continue;
			String user = (String) d.get("user");
			long add = kind == null ? ((Number) d.get("score")).longValue() : 1;
			scores.put(user, (scores.containsKey(user) ? scores.get(user) : 0) + add);
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map.Entry<String, Long> s : scores.entrySet()) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put(field, s.getValue());
			row.put("meta", user(s.getKey()));
			rows.add(row);
		}
		sortBy(rows, field);
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("total", rows.size());
		d.put("result", page(req, rows, 10));
		return reply(d);
	}

	private StubServer.Reply upload(Request req) throws IOException {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		Map<String, Object> song = song(req.param("md5sum", ""));
		String uid = req.param("uid", "");
		if (song == null || uid.length() == 0) {
			reply.put("errno", 1);
			reply.put("status", song == null ? "no such song" : "not logged in");
			reply.put("msg", reply.get("status"));
			return StubServer.Reply.json(reply);
		}
		Map<String, Object> humming = new LinkedHashMap<String, Object>();
		humming.put("user", uid);
		humming.put("song", song.get("id"));
		humming.put("score", req.longParam("score", 0));
		humming.put("duration", req.longParam("duration", 0));
		humming.put("time", System.currentTimeMillis() / 1000);
		humming.put("id", String.valueOf(hummings.size() + 1));
		humming.put("audio", req.files.get("data"));
		System.out.println("stand-in server: a humming of " + req.files.getOrDefault("data", new byte[0]).length + " bytes");
		hummings.add(humming);
		reply.put("errno", 0);
		reply.put("status", 1);
		reply.put("msg", "ok");
		reply.put("result", audioUrl(req, humming));
		// the share sheet of a humming result reads its links from data
		Map<String, Object> links = new LinkedHashMap<String, Object>();
		links.put("audio_url", audioUrl(req, humming));
		links.put("share_url", req.base() + ShareRoutes.PAGE + "?md5=" + song.get("md5sum"));
		reply.put("data", links);
		return StubServer.Reply.json(reply);
	}

	private Map<String, Object> songHummings(Request req) {
		Map<String, Object> song = song(req.param("md5sum", ""));
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int i = hummings.size() - 1; i >= 0; i--) {
			Map<String, Object> h = hummings.get(i);
			if (song == null || !h.get("song").equals(song.get("id")))
				continue;
			Map<String, Object> row = hummingRow(req, h);
			row.put("hum_md5", h.get("id"));
			row.put("meta", user((String) h.get("user")));
			rows.add(row);
		}
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("total", rows.size());
		d.put("results", page(req, rows, 10));
		return reply(d);
	}

	private Map<String, Object> userHummings(Request req) {
		String uid = req.param("uid", "");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		long sum = 0;
		for (int i = hummings.size() - 1; i >= 0; i--) {
			Map<String, Object> h = hummings.get(i);
			if (!h.get("user").equals(uid))
				continue;
			Map<String, Object> song = data.byId("songs", h.get("song"));
			Map<String, Object> row = hummingRow(req, h);
			row.put("md5sum", song.get("md5sum"));
			Map<String, Object> meta = new LinkedHashMap<String, Object>();
			meta.put("artist", song.get("artist"));
			meta.put("title", song.get("name"));
			row.put("meta", meta);
			rows.add(row);
			sum += ((Number) h.get("score")).longValue();
		}
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("average", rows.isEmpty() ? 0 : sum / rows.size());
		d.put("total", rows.size());
		d.put("results", page(req, rows, 10));
		return reply(d);
	}

	private StubServer.Reply audio(Request req) throws IOException {
		for (Map<String, Object> h : hummings) {
			if (!h.get("id").equals(req.param("id", "")))
				continue;
			if (h.get("audio") != null)
				return new StubServer.Reply(200, "audio/amr", (byte[]) h.get("audio"));
			String clip = (String) data.byId("songs", h.get("song")).get("clip");
			return new StubServer.Reply(200, "audio/wav", Files.readAllBytes(new File(StubServer.DATA, clip).toPath()));
		}
		return new StubServer.Reply(404, "text/plain", new byte[0]);
	}

	private Map<String, Object> hummingRow(Request req, Map<String, Object> h) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("audio_url", audioUrl(req, h));
		row.put("score", h.get("score"));
		row.put("time", h.get("time"));
		row.put("duration", h.get("duration"));
		return row;
	}

	private static String audioUrl(Request req, Map<String, Object> h) {
		return req.base() + AUDIO + "?id=" + h.get("id");
	}

	/** A user of the server; one it does not know goes by its uid. */
	private Map<String, Object> user(String uid) {
		Map<String, Object> u = server.users.get(uid);
		Map<String, Object> meta = new LinkedHashMap<String, Object>();
		meta.put("uid", uid);
		meta.put("nickname", server.nickname(uid));
		meta.put("photourl", "");
		meta.put("idesc", u == null ? "" : u.get("idesc"));
		meta.put("sex", u == null ? 0 : u.get("sex"));
		return meta;
	}

	private Map<String, Object> song(String md5) {
		for (Map<String, Object> s : data.list("songs"))
			if (s.get("md5sum").equals(md5))
				return s;
		return null;
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> records(String kind) {
		return (List<Map<String, Object>>) activity.get(kind);
	}

	private static long time(Map<String, Object> record) {
		return System.currentTimeMillis() / 1000 - ((Number) record.get("days")).longValue() * DAY - 60;
	}

	/** Highest first; the sort is stable, so ties keep the order they were counted in. */
	private static void sortBy(List<Map<String, Object>> rows, final String field) {
		Collections.sort(rows, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Long.compare(((Number) b.get(field)).longValue(), ((Number) a.get(field)).longValue());
			}
		});
	}

	private static List<Map<String, Object>> page(Request req, List<Map<String, Object>> rows, int size) {
		int start = (int) Math.min(Math.max(req.longParam("start", 0), 0), rows.size());
		int limit = (int) req.longParam("limit", size);
		return new ArrayList<Map<String, Object>>(rows.subList(start, Math.min(rows.size(), start + limit)));
	}

	private static Map<String, Object> reply(Map<String, Object> d) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("status", 1);
		reply.put("data", d);
		return reply;
	}
}
