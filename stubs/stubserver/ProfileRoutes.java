// Part of the stand-in for the app's servers: profiles and the social graph.
//   v4/user/info      a user's profile and counts: following, followed_by, discover
//   v4/user/find      users whose nickname holds the query, or whose email is it
//   v4/play           the songs a user played
//   sns/user/follow, unfollow, get_relationship, get_following_list, get_followed_by_list
//   sns/user/get_icon a user's avatar, a PNG in the user's colour
// A user's favourites (v4/collect) and claims (v4/discover) are SongRoutes' to keep and answer.
// The users are the server's (StubServer.users: users.json, the leaderboards', the collectors, the
// accounts); what the users of users.json follow and played starts from there, and the follows that
// the app sends are kept in memory.
// Relationship, as the viewer (uid) sees another user: 0 none, 1 each follows the other,
// 2 the viewer follows them, 3 they follow the viewer.
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

final class ProfileRoutes implements StubServer.Route {
	static final String INFO = "/v4/user/info";
	static final String FIND = "/v4/user/find";
	static final String PLAY = "/v4/play";
	static final String SNS = "/apptest/v2.php/sns/user/";
	static final String ICON = SNS + "get_icon";

	private final DataSet data;
	private final StubServer server;
	private final SongRoutes songs;
	/** The server's users, by uid. */
	private final Map<String, Map<String, Object>> users;
	/** uid -> the uids that user follows (the server's, which the other routes read). */
	private final Map<String, Set<String>> follows;
	/** Plays: records {uid, song, time}. */
	private final List<Map<String, Object>> plays = new ArrayList<Map<String, Object>>();

	ProfileRoutes(StubServer server, SongRoutes songs) {
		this.server = server;
		data = server.data;
		this.songs = songs;
		follows = server.follows;
		users = server.users;
		for (Map<String, Object> u : data.list("users")) {
			String uid = (String) u.get("id");
			follows.put(uid, new LinkedHashSet<String>(strings(u.get("follows"))));
			for (Object r : (List<?>) u.get("plays")) {
				Map<String, Object> play = new LinkedHashMap<String, Object>();
				play.put("uid", uid);
				play.put("song", data.byId("songs", ((Map<?, ?>) r).get("song")));
				play.put("time", ((Number) ((Map<?, ?>) r).get("time")).longValue());
				plays.add(play);
			}
		}
		server.route(this, INFO, FIND, PLAY, ICON, SNS + "follow", SNS + "unfollow", SNS + "get_relationship",
				SNS + "get_following_list", SNS + "get_followed_by_list");
	}

	@Override
	public synchronized StubServer.Reply answer(Request req) throws IOException {
		String uid = req.param("uid", "");
		String obj = req.param("obj_uid", "");
		if (req.path.equals(INFO))
			return StubServer.Reply.json(info(uid));
		if (req.path.equals(FIND))
			return StubServer.Reply.json(find(req.param("query", ""), uid));
		if (req.path.equals(ICON))
			return icon(obj);
		if (req.path.equals(PLAY))
			return StubServer.Reply.json(played(req));
		String op = req.path.substring(SNS.length());
		if (op.equals("get_relationship"))
			return new StubServer.Reply(200, "text/plain; charset=utf-8", String.valueOf(relationship(uid, obj)).getBytes("UTF-8"));
		if (op.startsWith("get_follow"))
			return StubServer.Reply.json(userList(op.equals("get_following_list"), obj, uid));
		// follow, unfollow: only a known user may, anyone else is told the session is gone; the other
		// one is a known user too
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		if (!users.containsKey(uid) || !users.containsKey(obj)) {
			reply.put("status", 0);
			reply.put("msg", users.containsKey(uid) ? "no such user" : "not login");
		} else {
			if (op.equals("follow") && !uid.equals(obj))
				follows.get(uid).add(obj);
			else
				follows.get(uid).remove(obj);
			reply.put("status", 1);
			reply.put("relationship", relationship(uid, obj));
		}
		return StubServer.Reply.json(reply);
	}

	int relationship(String viewer, String other) {
		boolean mine = server.follows(viewer, other);
		boolean theirs = server.follows(other, viewer);
		return mine && theirs ? 1 : mine ? 2 : theirs ? 3 : 0;
	}

	private int followers(String uid) {
		int n = 0;
		for (Set<String> f : follows.values())
			if (f.contains(uid))
				n++;
		return n;
	}

	private static String icon(Map<String, Object> u) {
		return "http://media.example" + ICON + "?obj_uid=" + u.get("id") + "&phototime=" + u.get("time");
	}

	private Map<String, Object> info(String uid) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		Map<String, Object> u = users.get(uid);
		reply.put("status", u == null ? 0 : 1);
		if (u == null) {
			reply.put("msg", "no such user");
			return reply;
		}
		Map<String, Object> meta = new LinkedHashMap<String, Object>();
		meta.put("uid", uid);
		meta.put("nickname", u.get("nickname"));
		meta.put("idesc", u.get("idesc"));
		meta.put("sex", u.get("sex"));
		meta.put("time", String.valueOf(u.get("time")));
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("meta", meta);
		d.put("email", u.get("email"));
		d.put("following", follows.get(uid).size());
		d.put("followed_by", followers(uid));
		d.put("discover", songs.claimed(uid).size());
		reply.put("data", d);
		return reply;
	}

	private Map<String, Object> find(String query, String viewer) {
		List<Object> found = new ArrayList<Object>();
		String q = query.trim().toLowerCase();
		for (Map<String, Object> u : users.values()) {
			if (q.length() == 0 || !(((String) u.get("nickname")).toLowerCase().contains(q) || q.equals(u.get("email"))))
				continue;
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("uid", u.get("id"));
			item.put("nickname", u.get("nickname"));
			item.put("photourl", icon(u));
			item.put("sex", u.get("sex"));
			item.put("relationship", relationship(viewer, (String) u.get("id")));
			item.put("score", songs.claimed((String) u.get("id")).size());
			item.put("idesc", u.get("idesc"));
			found.add(item);
		}
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("status", 1);
		reply.put("data", found);
		return reply;
	}

	/** The following (or followers) of obj, each with its relationship to the viewer. */
	private List<Object> userList(boolean following, String obj, String viewer) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> u : users.values()) {
			String id = (String) u.get("id");
			if (!(following ? server.follows(obj, id) : server.follows(id, obj)))
				continue;
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			info.put("nickname", u.get("nickname"));
			info.put("sex", String.valueOf(u.get("sex")));
			info.put("score", String.valueOf(songs.claimed(id).size()));
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("uid", id);
			item.put("icon_url", icon(u));
			item.put("relationship", relationship(viewer, id));
			item.put("user_info", info);
			list.add(item);
		}
		return list;
	}

	/** The plays of one user, newest first. */
	private List<Map<String, Object>> of(String uid) {
		List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : plays)
			if (r.get("uid").equals(uid))
				mine.add(r);
		Collections.sort(mine, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Long.compare((Long) b.get("time"), (Long) a.get("time"));
			}
		});
		return mine;
	}

	/** The songs a user played, a page of them by start and limit (all by default). */
	private Map<String, Object> played(Request req) {
		List<Map<String, Object>> mine = of(req.param("uid", ""));
		int start = (int) Math.min(req.longParam("start", 0), mine.size());
		int end = (int) Math.min(start + req.longParam("limit", mine.size()), mine.size());
		List<Object> results = new ArrayList<Object>();
		for (Map<String, Object> r : mine.subList(start, end)) {
			Map<String, Object> song = map(r.get("song"));
			Map<String, Object> meta = new LinkedHashMap<String, Object>();
			meta.put("title", song.get("name"));
			meta.put("artist", song.get("artist"));
			meta.put("album", song.get("album"));
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("meta", meta);
			item.put("md5sum", song.get("md5sum"));
			item.put("time", r.get("time"));
			item.put("score", count(song));
			results.add(item);
		}
		return page(mine.size(), results);
	}

	/** How many times the song was played. */
	private int count(Map<String, Object> song) {
		int n = 0;
		for (Map<String, Object> r : plays)
			if (r.get("song") == song)
				n++;
		return n;
	}

	private static Map<String, Object> page(int total, List<Object> results) {
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("total", total);
		d.put("results", results);
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("status", 1);
		reply.put("data", d);
		return reply;
	}

	/** A 96x96 PNG in the user's colour with a lighter disc. */
	private StubServer.Reply icon(String uid) throws IOException {
		Map<String, Object> u = users.get(uid);
		if (u == null)
			return new StubServer.Reply(404, "text/plain", new byte[0]);
		Color color = Color.decode((String) u.get("color"));
		BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 96, 96);
		g.setColor(color.brighter());
		g.fillOval(28, 16, 40, 40);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return new StubServer.Reply(200, "image/png", png.toByteArray());
	}

	private static List<String> strings(Object list) {
		List<String> out = new ArrayList<String>();
		for (Object o : (List<?>) list)
			out.add(String.valueOf(o));
		return out;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> map(Object value) {
		return (Map<String, Object>) value;
	}
}
