// Part of the stand-in for the app's servers: a song's page and its playback.
//   music/artist (v1)   ?artist= -> the artist's introduction as plain text (artists.json)
//   image/get_album     ?md5= -> the song's cover, a PNG in a colour of its album
//   v4/discover         GET uid -> the songs the user found first, newest first;
//                       POST md5sum, uid, lng, lat: a user found the song by listening -> status 1
//                       (the first finder, data.location) or 2 (data.user: the first finder);
//                       GET md5sum -> status 1 with data.user and data.time of the first finder
//   v4/rank/play        ?md5sum, limit -> the users who found the song most often, with that count
//   sns/user/collect, sns/user/uncollect   uid, type=song, obj_id=md5: the user's favourite songs
//   v4/collect          ?md5sum -> who collected the song (collects.json, then what users sent),
//                       newest first, each with isfollowing for uid; ?uid -> that user's songs
//   v4/playsource       ?md5sum, lang -> where else the song can be heard (playsources.json)
//   Tudou v6/video/search   ?kw=title artist MV -> the MVs of mvs.json whose song the words name
//   musicData/getLrc.php    ?id=<md5> -> the song's LRC lyrics; 404 for a song without lyrics
//   musicData/getmp3Link.php ?md5= -> the link of the song's audio; musicData/stream.php ?md5= ->
//                       the audio: a WAV of the song's length, its clip repeated
// The users of users.json start with their favourites and finds; every user goes by the nickname
// of the server's users (StubServer.users), one it does not know by uid.
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class SongRoutes implements StubServer.Route {
	static final String ARTIST = "/apptest/v1.php/music/artist";
	static final String ALBUM = "/apptest/v2.php/image/get_album";
	static final String SOURCE_ICON = "/apptest/v2.php/image/get_source";
	static final String DISCOVER = "/v4/discover";
	static final String RANK_PLAY = "/v4/rank/play";
	static final String COLLECT = "/apptest/v2.php/sns/user/collect";
	static final String UNCOLLECT = "/apptest/v2.php/sns/user/uncollect";
	static final String COLLECTORS = "/v4/collect";
	static final String PLAYSOURCE = "/v4/playsource";
	static final String MV_SEARCH = "/v6/video/search";
	static final String LRC = "/musicData/getLrc.php";
	static final String MP3_LINK = "/musicData/getmp3Link.php";
	static final String STREAM = "/musicData/stream.php";

	private final DataSet data;
	/** md5 -> finds of the song, oldest first: {uid, time (s), location} */
	private final Map<String, List<Object[]>> finds = new LinkedHashMap<String, List<Object[]>>();
	/** md5 -> uid -> time (s) the user collected the song */
	private final Map<String, Map<String, Long>> collects = new LinkedHashMap<String, Map<String, Long>>();
	private final StubServer server;

	SongRoutes(StubServer server) {
		data = server.data;
		this.server = server;
		server.route(this, ARTIST, ALBUM, SOURCE_ICON, DISCOVER, RANK_PLAY, COLLECT, UNCOLLECT, COLLECTORS,
				PLAYSOURCE, MV_SEARCH, LRC, MP3_LINK, STREAM);
		// who collected which song before (collects.json, oldest first)
		for (Map<String, Object> c : data.list("collects")) {
			String md5 = (String) data.byId("songs", c.get("song")).get("md5sum");
			if (!collects.containsKey(md5))
				collects.put(md5, new LinkedHashMap<String, Long>());
			collects.get(md5).put((String) c.get("uid"), ((Number) c.get("time")).longValue());
		}
		// the favourites and finds of the users of users.json, before any the app sends
		for (Map<String, Object> u : data.list("users")) {
			for (Object o : (List<?>) u.get("collects")) {
				Map<?, ?> c = (Map<?, ?>) o;
				String md5 = (String) data.byId("songs", c.get("song")).get("md5sum");
				collects.computeIfAbsent(md5, k -> new LinkedHashMap<String, Long>()).put((String) u.get("id"),
						((Number) c.get("time")).longValue());
			}
			for (Object o : (List<?>) u.get("discovers")) {
				Map<?, ?> d = (Map<?, ?>) o;
				String md5 = (String) data.byId("songs", d.get("song")).get("md5sum");
				finds.computeIfAbsent(md5, k -> new ArrayList<Object[]>())
						.add(new Object[] { u.get("id"), ((Number) d.get("time")).longValue(), "" });
			}
		}
	}

	@Override
	public synchronized StubServer.Reply answer(Request req) throws IOException {
		String p = req.path;
		if (p.equals(ARTIST))
			return artist(req);
		if (p.equals(ALBUM))
			return album(req);
		if (p.equals(SOURCE_ICON))
			return sourceIcon(req);
		if (p.equals(DISCOVER))
			return StubServer.Reply.json(req.param("lng", null) != null ? find(req)
					: req.param("md5sum", null) == null ? claims(req) : firstFinder(req));
		if (p.equals(RANK_PLAY))
			return StubServer.Reply.json(rankPlay(req));
		if (p.equals(COLLECT) || p.equals(UNCOLLECT))
			return StubServer.Reply.json(collect(req, p.equals(COLLECT)));
		if (p.equals(COLLECTORS))
			return StubServer.Reply.json(collectors(req));
		if (p.equals(PLAYSOURCE))
			return StubServer.Reply.json(playSources(req));
		if (p.equals(MV_SEARCH))
			return StubServer.Reply.json(mvSearch(req));
		if (p.equals(LRC))
			return lyrics(req);
		if (p.equals(MP3_LINK))
			return mp3Link(req);
		return stream(req);
	}

	private Map<String, Object> song(String md5) {
		for (Map<String, Object> s : data.list("songs"))
			if (s.get("md5sum").equals(md5))
				return s;
		return null;
	}

	private static StubServer.Reply notFound() {
		return new StubServer.Reply(404, "text/plain", new byte[0]);
	}

	private static StubServer.Reply text(String s) throws IOException {
		return new StubServer.Reply(200, "text/plain; charset=utf-8", s.getBytes("UTF-8"));
	}

	private static Map<String, Object> status(int status) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("status", status);
		return reply;
	}

	private StubServer.Reply artist(Request req) throws IOException {
		String name = req.param("artist", "");
		for (Map<String, Object> a : data.list("artists"))
			if (a.get("name").equals(name))
				return text((String) a.get("intro"));
		return text("");
	}

	private StubServer.Reply album(Request req) throws IOException {
		Map<String, Object> s = song(req.param("md5", ""));
		if (s == null)
			return notFound();
		return png(Color.getHSBColor((s.get("album").hashCode() & 0xff) / 255f, 0.5f, 0.7f), 240);
	}

	private StubServer.Reply sourceIcon(Request req) throws IOException {
		Map<String, Object> source = data.byId("playsources", req.param("id", ""));
		if (source == null)
			return notFound();
		return png(Color.decode((String) source.get("color")), 48);
	}

	private static StubServer.Reply png(Color color, int size) throws IOException {
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < size; x++)
			for (int y = 0; y < size; y++)
				image.setRGB(x, y, color.getRGB());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return new StubServer.Reply(200, "image/png", out.toByteArray());
	}

	private Map<String, Object> user(String uid) {
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("uid", uid);
		user.put("nickname", server.nickname(uid));
		user.put("photourl", "http://api.example/apptest/v2.php/sns/user/get_icon?obj_uid=" + uid);
		return user;
	}

	/** A find by listening: the first one of a song is the user's claim (status 1), later ones
	 * are told who found it first (status 2). A find without a user is not kept (status 0). */
	private Map<String, Object> find(Request req) {
		String md5 = req.param("md5sum", "");
		String uid = req.param("uid", "");
		if (song(md5) == null || uid.isEmpty())
			return status(0);
		List<Object[]> list = finds.get(md5);
		if (list == null)
			finds.put(md5, list = new ArrayList<Object[]>());
		String location = "lng " + req.param("lng", "0") + "|lat " + req.param("lat", "0");
		list.add(new Object[] { uid, System.currentTimeMillis() / 1000, location });
		Object[] first = list.get(0);
		Map<String, Object> reply = status(list.size() == 1 ? 1 : 2);
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		Map<String, Object> user = user((String) first[0]);
		user.put("time", first[1]);
		d.put("user", user);
		d.put("time", first[1]);
		d.put("location", first[2]);
		reply.put("data", d);
		return reply;
	}

	private Map<String, Object> firstFinder(Request req) {
		List<Object[]> list = finds.get(req.param("md5sum", ""));
		if (list == null)
			return status(0);
		Map<String, Object> reply = status(1);
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("user", user((String) list.get(0)[0]));
		d.put("time", list.get(0)[1]);
		d.put("location", list.get(0)[2]);
		reply.put("data", d);
		return reply;
	}

	/** The users who found the song, most finds first. */
	private Map<String, Object> rankPlay(Request req) {
		final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		List<Object[]> list = finds.get(req.param("md5sum", ""));
		if (list != null)
			for (Object[] f : list)
				counts.put((String) f[0], counts.containsKey(f[0]) ? counts.get(f[0]) + 1 : 1);
		List<String> uids = new ArrayList<String>(counts.keySet());
		Collections.sort(uids, (a, b) -> counts.get(b) - counts.get(a));
		List<Object> results = new ArrayList<Object>();
		for (String uid : uids.subList(0, (int) Math.min(uids.size(), req.longParam("limit", 10)))) {
			Map<String, Object> r = new LinkedHashMap<String, Object>();
			r.put("score", counts.get(uid));
			r.put("user", user(uid));
			results.add(r);
		}
		return page(uids.size(), results);
	}

	/** The songs that the user (uid) found first, newest first, a page of them by start and limit. */
	private Map<String, Object> claims(Request req) {
		List<Object> results = claimed(req.param("uid", ""));
		int start = (int) Math.min(results.size(), req.longParam("start", 0));
		int end = (int) Math.min(results.size(), start + req.longParam("limit", results.size()));
		return page(results.size(), new ArrayList<Object>(results.subList(start, end)));
	}

	/** The songs that uid found first, newest first, as the song lists read them. */
	List<Object> claimed(String uid) {
		List<Object> results = new ArrayList<Object>();
		for (Map.Entry<String, List<Object[]>> f : finds.entrySet())
			if (f.getValue().get(0)[0].equals(uid))
				results.add(songItem(f.getKey(), (Long) f.getValue().get(0)[1]));
		results.sort((a, b) -> Long.compare((Long) ((Map<?, ?>) b).get("time"), (Long) ((Map<?, ?>) a).get("time")));
		return results;
	}

	private Map<String, Object> songItem(String md5, long time) {
		Map<String, Object> s = song(md5);
		Map<String, Object> meta = new LinkedHashMap<String, Object>();
		meta.put("title", s.get("name"));
		meta.put("artist", s.get("artist"));
		meta.put("album", s.get("album"));
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("meta", meta);
		r.put("md5sum", md5);
		r.put("time", time);
		r.put("score", 0);
		return r;
	}

	private static Map<String, Object> page(int total, List<Object> results) {
		Map<String, Object> reply = status(1);
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("total", total);
		d.put("results", results);
		reply.put("data", d);
		return reply;
	}

	private Map<String, Object> collect(Request req, boolean add) {
		String uid = req.param("uid", "");
		String md5 = req.param("obj_id", "");
		if (uid.isEmpty() || !"song".equals(req.param("type", "")) || song(md5) == null)
			return status(0);
		Map<String, Long> users = collects.get(md5);
		if (users == null)
			collects.put(md5, users = new LinkedHashMap<String, Long>());
		users.remove(uid);
		if (add)
			users.put(uid, System.currentTimeMillis() / 1000);
		return status(1);
	}

	/** The collectors of a song (md5sum), newest first; or a user's collected songs (uid). */
	private Map<String, Object> collectors(Request req) {
		String md5 = req.param("md5sum", null);
		List<Object> results = new ArrayList<Object>();
		if (md5 != null) {
			Map<String, Long> users = collects.get(md5);
			if (users != null)
				for (Map.Entry<String, Long> u : users.entrySet()) {
					Map<String, Object> r = new LinkedHashMap<String, Object>();
					Map<String, Object> meta = user(u.getKey());
					r.put("uid", u.getKey());
					r.put("isfollowing", server.follows(req.param("uid", ""), u.getKey()));
					r.put("meta", meta);
					r.put("time", u.getValue());
					results.add(0, r);
				}
		} else {
			String uid = req.param("uid", "");
			for (Map.Entry<String, Map<String, Long>> c : collects.entrySet()) {
				Long time = c.getValue().get(uid);
				if (time == null)
					continue;
				results.add(songItem(c.getKey(), time));
			}
			results.sort((a, b) -> Long.compare((Long) ((Map<?, ?>) b).get("time"), (Long) ((Map<?, ?>) a).get("time")));
		}
		int total = results.size();
		int start = (int) Math.min(total, req.longParam("start", 0));
		int end = (int) Math.min(total, start + req.longParam("limit", total));
		return page(total, new ArrayList<Object>(results.subList(start, end)));
	}

	/** The sources of playsources.json for the app's language, each with a link to the song. */
	private Map<String, Object> playSources(Request req) {
		Map<String, Object> s = song(req.param("md5sum", ""));
		List<Object> list = new ArrayList<Object>();
		if (s != null)
			for (Map<String, Object> source : data.list("playsources")) {
				if (!((List<?>) source.get("lang")).contains(req.lang()))
					continue;
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("url", source.get("url") + String.valueOf(s.get("md5sum")));
				item.put("source", source.get("name"));
				item.put("icon", req.base() + SOURCE_ICON + "?id=" + source.get("id"));
				list.add(item);
			}
		Map<String, Object> reply = status(1);
		reply.put("data", list);
		return reply;
	}

	/** The MVs whose song's title and artist both occur in the search words. */
	private Map<String, Object> mvSearch(Request req) {
		String kw = req.param("kw", "");
		List<Object> results = new ArrayList<Object>();
		for (Map<String, Object> mv : data.list("mvs")) {
			if (!kw.contains((String) mv.get("title")) || !kw.contains((String) mv.get("artist")))
				continue;
			Map<String, Object> s = data.byId("songs", mv.get("song"));
			String picture = "http://music.vendor.example" + ALBUM + "?size=big&md5=" + s.get("md5sum");
			Map<String, Object> r = new LinkedHashMap<String, Object>();
			r.put("itemCode", mv.get("item_code"));
			r.put("title", mv.get("title") + " - " + mv.get("artist"));
			r.put("bigPicUrl", picture);
			r.put("picUrl", picture);
			r.put("pubDate", new java.text.SimpleDateFormat("yyyy-MM-dd")
					.format(new java.util.Date(((Number) mv.get("created_time")).longValue() * 1000)));
			r.put("playTimes", mv.get("play_times"));
			results.add(r);
		}
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("total", results.size());
		reply.put("results", results);
		return reply;
	}

	private StubServer.Reply lyrics(Request req) throws IOException {
		Map<String, Object> s = song(req.param("id", ""));
		if (s == null || s.get("lyrics") == null)
			return notFound();
		return text((String) s.get("lyrics"));
	}

	private StubServer.Reply mp3Link(Request req) throws IOException {
		Map<String, Object> s = song(req.param("md5", ""));
		if (s == null)
			return notFound();
		return text("http://music.example" + STREAM + "?md5=" + s.get("md5sum"));
	}

	/** The song's clip repeated to the song's length, as one WAV (8000 Hz mono 16-bit). */
	private StubServer.Reply stream(Request req) throws IOException {
		Map<String, Object> s = song(req.param("md5", ""));
		if (s == null)
			return notFound();
		byte[] clip = Files.readAllBytes(new File(StubServer.DATA, (String) s.get("clip")).toPath());
		int pcm = ((Number) s.get("duration")).intValue() * 16000;
		byte[] wav = new byte[44 + pcm];
		System.arraycopy(clip, 0, wav, 0, 44);
		for (int i = 0; i < pcm; i++)
			wav[44 + i] = clip[44 + i % (clip.length - 44)];
		le(wav, 4, 36 + pcm);
		le(wav, 40, pcm);
		return new StubServer.Reply(200, "audio/wav", wav);
	}

	private static void le(byte[] b, int at, int value) {
		for (int i = 0; i < 4; i++)
			b[at + i] = (byte) (value >> (8 * i));
	}
}
