// Part of the stand-in for the app's servers: plaza posts ("feeds"), their comments and collections.
//   sns/feed/add_feed          token; uid, feed {md5sum, comment (Base64 of its UTF-8)}, ffid, pfid -> {"status":1,"data":{"fid"}}
//   sns/feed/get_someone_feeds token, obj_uid, max_id, count; uid -> [{"type":1,"data":feed}], newest first, fid below max_id
//   sns/feed/get_one_feed      fid, obj_uid (the viewer) -> {"status":1,"data":feed}
//   sns/feed/del_feeds         token; fid, uid -> status 1 when uid wrote it
//   sns/comment/get            obj_id, type, token, max_id; uid -> {"status":1,"ordinary_area":[comment]}, newest first, 10 a page
//   sns/comment/add            obj_id, type, token, pcid, puid; uid, contents -> {"status":1,"data":{"cid"}}; empty contents: status 0
// A new post, a like (collect) and a comment on a post leave a notice (MessageRoutes) to the followers or the post's writer,
// and a reply to a comment on a post one to that comment's writer.
//   sns/comment/del            cid, type, token; uid -> status 1 when uid wrote it
//   sns/user/collect, uncollect  token, type feed, obj_id; uid -> status 1; other types go to the route registered
//                              before, and the favourite songs it confirms (type song, obj_id the md5sum) are noted here
//   sns/user/get_collect_list  token, type feed, timeline; uid, obj_uid -> {"status":1,"contents":[{"time","contents":{"type":1,"data":feed}}]}
//                              type song -> {"status":1,"contents":[{id, name, artist_name, album, md5sum, duration, time}]}
// A feed: {fid, post_time, owner_comment, total_listened, total_collected, total_repost, total_comment,
// isCollected, user {user_id, user_name, icon_url, isFollowed}, ffeed {fid, uid, icon_url, user_info {nickname}},
// music {music_id (the md5sum), title, artist, cover_url}, comment {ordinary_area: [newest comment]}}.
// A comment: {cid, uid, obj_id, contents, score, time, user {icon_url, private_info {nickname}}, puserinfo {uid, nickname}}.
// Posts and comments start from stubs/data/feeds.json, favourite songs from users.json, names from the server's users; what the app
// posts, comments and collects is kept in memory. Anyone may read posts and comments; any other request
// with no uid or no token gets {"status":0,"msg":"not login"}. isFollowed is read from the server's follows, which
// the profile routes keep.
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class FeedRoutes implements StubServer.Route {
	static final String SNS = "/apptest/v2.php/sns/";
	static final String ICON = "http://media.example/apptest/v2.php/sns/user/get_icon?obj_uid=";
	static final String ALBUM = "http://api.example/apptest/v2.php/image/get_album?size=mid&md5=";

	private final DataSet data;
	/** Feeds, oldest first: {fid, uid, song, comment, time, listened, ffid}. */
	private final List<Map<String, Object>> feeds = new ArrayList<Map<String, Object>>();
	/** Comments, oldest first: {cid, type, obj_id, uid, contents, time, puid}. */
	private final List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
	/** Collected feeds, oldest first: {uid, fid, time (ms)}. */
	private final List<Map<String, Object>> collects = new ArrayList<Map<String, Object>>();
	/** Favourite songs, oldest first: {uid, song (its id), time (ms)}. */
	private final List<Map<String, Object>> songCollects = new ArrayList<Map<String, Object>>();
	/** What answered collect/uncollect before this route: the other types of collection. */
	private final StubServer.Route otherCollects;
	private long nextFid = 1, nextCid = 1, lastCollect;
	private final StubServer server;

	@SuppressWarnings("unchecked")
	FeedRoutes(StubServer server) {
		this.server = server;
		data = server.data;
		Map<String, Object> seed = data.object("feeds");
		for (Map<String, Object> f : (List<Map<String, Object>>) seed.get("feeds")) {
			Map<String, Object> feed = new LinkedHashMap<String, Object>(f);
			feeds.add(feed);
			nextFid = Math.max(nextFid, Long.parseLong((String) f.get("fid")) + 1);
			for (Object uid : (List<Object>) f.get("collected_by"))
				collect((String) uid, (String) f.get("fid"), ((Number) f.get("time")).longValue() * 1000);
		}
		for (Map<String, Object> c : (List<Map<String, Object>>) seed.get("comments")) {
			comments.add(new LinkedHashMap<String, Object>(c));
			nextCid = Math.max(nextCid, Long.parseLong((String) c.get("cid")) + 1);
		}
		for (Map<String, Object> u : data.list("users"))
			for (Map<String, Object> c : (List<Map<String, Object>>) u.get("collects"))
				songCollect((String) u.get("id"), (String) c.get("song"), ((Number) c.get("time")).longValue() * 1000);
		otherCollects = server.routeOf(SNS + "user/collect");
		server.route(this, SNS + "feed/add_feed", SNS + "feed/get_someone_feeds", SNS + "feed/get_one_feed",
				SNS + "feed/del_feeds", SNS + "comment/get", SNS + "comment/add", SNS + "comment/del",
				SNS + "user/collect", SNS + "user/uncollect", SNS + "user/get_collect_list");
	}

	@Override
	public synchronized StubServer.Reply answer(Request req) throws IOException {
		String op = req.path.substring(SNS.length());
		String uid = req.param("uid", "");
		if (op.equals("feed/get_one_feed")) {
			Map<String, Object> feed = find(feeds, "fid", req.param("fid", ""));
			return StubServer.Reply.json(feed == null ? status(0, "no such feed") : status(1, "data", json(feed, req.param("obj_uid", ""))));
		}
		if (op.endsWith("collect") && !req.param("type", "").equals("feed"))
			return otherCollect(req, op.equals("user/collect"), uid);
		if (op.equals("feed/get_someone_feeds"))
			return StubServer.Reply.json(someoneFeeds(req.param("obj_uid", ""), uid, req.longParam("max_id", Long.MAX_VALUE),
					(int) req.longParam("count", 10)));
		if (op.equals("comment/get"))
			return StubServer.Reply.json(comments(req.param("type", ""), req.param("obj_id", ""), req.longParam("max_id", Long.MAX_VALUE)));
		if (uid.length() == 0 || req.param("token", "").length() == 0)
			return StubServer.Reply.json(status(0, "not login"));
		if (op.equals("feed/add_feed"))
			return StubServer.Reply.json(addFeed(req, uid));
		if (op.equals("feed/del_feeds"))
			return StubServer.Reply.json(remove(feeds, "fid", req.param("fid", ""), uid));
		if (op.equals("comment/add"))
			return StubServer.Reply.json(addComment(req, uid));
		if (op.equals("comment/del"))
			return StubServer.Reply.json(remove(comments, "cid", req.param("cid", ""), uid));
		if (op.equals("user/get_collect_list") && req.param("type", "").equals("song"))
			return StubServer.Reply.json(songList(req.param("obj_uid", uid), req.longParam("timeline", Long.MAX_VALUE)));
		if (op.equals("user/get_collect_list"))
			return StubServer.Reply.json(collectList(req.param("obj_uid", uid), uid, req.longParam("timeline", Long.MAX_VALUE)));
		String fid = req.param("obj_id", "");
		Map<String, Object> feed = find(feeds, "fid", fid);
		if (feed == null)
			return StubServer.Reply.json(status(0, "no such feed"));
		uncollect(uid, fid);
		if (op.equals("user/collect")) {
			collect(uid, fid, Math.max(System.currentTimeMillis(), lastCollect + 1));
			notice(7, uid, feed, (String) feed.get("uid"));
		}
		return StubServer.Reply.json(status(1, null));
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> addFeed(Request req, String uid) {
		Map<String, Object> sent;
		try {
			sent = (Map<String, Object>) Json.parse(req.param("feed", "{}"));
		} catch (RuntimeException e) {
			return status(0, "bad feed");
		}
		if (song((String) sent.get("md5sum")) == null)
			return status(0, "no such song");
		Map<String, Object> feed = new LinkedHashMap<String, Object>();
		feed.put("fid", String.valueOf(nextFid++));
		feed.put("uid", uid);
		feed.put("song", song((String) sent.get("md5sum")).get("id"));
		String comment = sent.get("comment") == null ? "" : (String) sent.get("comment");
		feed.put("comment", new String(Base64.getDecoder().decode(comment), StandardCharsets.UTF_8));
		feed.put("time", System.currentTimeMillis() / 1000);
		feed.put("listened", 0L);
		if (find(feeds, "fid", req.param("ffid", "")) != null)
			feed.put("ffid", req.param("ffid", ""));
		feeds.add(feed);
		notice(1, uid, feed, null);
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("fid", feed.get("fid"));
		return status(1, "data", reply);
	}

	private Map<String, Object> addComment(Request req, String uid) {
		String contents = req.param("contents", "");
		if (contents.trim().length() == 0)
			return status(0, "empty comment");
		String type = req.param("type", "");
		if (type.equals("feed") && find(feeds, "fid", req.param("obj_id", "")) == null)
			return status(0, "no such feed");
		Map<String, Object> c = new LinkedHashMap<String, Object>();
		c.put("cid", String.valueOf(nextCid++));
		c.put("type", type);
		c.put("obj_id", req.param("obj_id", ""));
		c.put("uid", uid);
		c.put("contents", contents);
		c.put("time", System.currentTimeMillis() / 1000);
		if (find(comments, "cid", req.param("pcid", "")) != null)
			c.put("puid", req.param("puid", ""));
		comments.add(c);
		if (type.equals("feed")) {
			Map<String, Object> feed = find(feeds, "fid", (String) c.get("obj_id"));
			notice(8, uid, feed, (String) feed.get("uid"));
			if (c.get("puid") != null && !c.get("puid").equals(feed.get("uid")))
				notice(9, uid, feed, (String) c.get("puid"));
		}
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("cid", c.get("cid"));
		return status(1, "data", reply);
	}

	private List<Object> someoneFeeds(String owner, String viewer, long maxId, int count) {
		List<Object> out = new ArrayList<Object>();
		for (int i = feeds.size() - 1; i >= 0 && out.size() < count; i--) {
			Map<String, Object> f = feeds.get(i);
			if (f.get("uid").equals(owner) && Long.parseLong((String) f.get("fid")) < maxId)
				out.add(entry(json(f, viewer)));
		}
		return out;
	}

	private Map<String, Object> comments(String type, String objId, long maxId) {
		List<Object> page = new ArrayList<Object>();
		for (Map<String, Object> c : newestFirst(of(type, objId)))
			if (page.size() < 10 && Long.parseLong((String) c.get("cid")) < maxId)
				page.add(commentJson(c));
		Map<String, Object> reply = status(1, null);
		reply.put("ordinary_area", page);
		return reply;
	}

	private Map<String, Object> collectList(String owner, String viewer, long timeline) {
		List<Object> page = new ArrayList<Object>();
		for (Map<String, Object> c : newestFirst(collects)) {
			long time = (Long) c.get("time");
			if (page.size() < 10 && c.get("uid").equals(owner) && time < timeline) {
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("time", String.valueOf(time));
				item.put("contents", entry(json(find(feeds, "fid", (String) c.get("fid")), viewer)));
				page.add(item);
			}
		}
		Map<String, Object> reply = status(1, null);
		reply.put("contents", page);
		return reply;
	}

	/** Hands a song's collect on, and notes the favourite when the route before confirms it. */
	@SuppressWarnings("unchecked")
	private StubServer.Reply otherCollect(Request req, boolean add, String uid) throws IOException {
		if (otherCollects == null)
			return new StubServer.Reply(404, "application/json", Json.write(status(0, "no such endpoint")).getBytes("UTF-8"));
		StubServer.Reply reply = otherCollects.answer(req);
		Map<String, Object> song = song(req.param("obj_id", ""));
		Object answer = Json.parse(new String(reply.body, StandardCharsets.UTF_8));
		if (song != null && req.param("type", "").equals("song") && answer instanceof Map
				&& String.valueOf(((Map<String, Object>) answer).get("status")).equals("1")) {
			for (Map<String, Object> c : new ArrayList<Map<String, Object>>(songCollects))
				if (c.get("uid").equals(uid) && c.get("song").equals(song.get("id")))
					songCollects.remove(c);
			if (add)
				songCollect(uid, (String) song.get("id"), System.currentTimeMillis());
		}
		return reply;
	}

	private Map<String, Object> songList(String owner, long timeline) {
		List<Object> page = new ArrayList<Object>();
		for (Map<String, Object> c : newestFirst(songCollects)) {
			long time = (Long) c.get("time");
			if (page.size() < 10 && c.get("uid").equals(owner) && time < timeline) {
				Map<String, Object> s = data.byId("songs", c.get("song"));
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("id", s.get("id"));
				item.put("name", s.get("name"));
				item.put("artist_name", s.get("artist"));
				item.put("album", s.get("album"));
				item.put("md5sum", s.get("md5sum"));
				item.put("duration", s.get("duration"));
				item.put("time", String.valueOf(time));
				page.add(item);
			}
		}
		Map<String, Object> reply = status(1, null);
		reply.put("contents", page);
		return reply;
	}

	private void songCollect(String uid, String songId, long time) {
		Map<String, Object> c = new LinkedHashMap<String, Object>();
		c.put("uid", uid);
		c.put("song", songId);
		c.put("time", time);
		songCollects.add(c);
	}

	/** Removes the record of list whose key is id, when uid wrote it; a deleted feed takes its comments and collections along. */
	private Map<String, Object> remove(List<Map<String, Object>> list, String key, String id, String uid) {
		Map<String, Object> record = find(list, key, id);
		if (record == null || !record.get("uid").equals(uid))
			return status(0, record == null ? "no such " + key : "not yours");
		list.remove(record);
		if (list == feeds) {
			comments.removeAll(of("feed", id));
			for (Map<String, Object> c : new ArrayList<Map<String, Object>>(collects))
				if (c.get("fid").equals(id))
					collects.remove(c);
		}
		return status(1, null);
	}

	private Map<String, Object> json(Map<String, Object> f, String viewer) {
		String fid = (String) f.get("fid");
		Map<String, Object> feed = new LinkedHashMap<String, Object>();
		feed.put("fid", fid);
		feed.put("post_time", String.valueOf(f.get("time")));
		feed.put("owner_comment", f.get("comment"));
		feed.put("total_listened", String.valueOf(f.get("listened")));
		int collected = 0, reposts = 0;
		boolean mine = false;
		for (Map<String, Object> c : collects)
			if (c.get("fid").equals(fid)) {
				collected++;
				mine |= c.get("uid").equals(viewer);
			}
		for (Map<String, Object> other : feeds)
			if (fid.equals(other.get("ffid")))
				reposts++;
		feed.put("total_collected", String.valueOf(collected));
		feed.put("total_repost", String.valueOf(reposts));
		List<Map<String, Object>> its = of("feed", fid);
		feed.put("total_comment", String.valueOf(its.size()));
		feed.put("isCollected", mine);
		String author = (String) f.get("uid");
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("user_id", author);
		user.put("user_name", server.nickname(author));
		user.put("icon_url", ICON + author);
		user.put("isFollowed", server.follows(viewer, author));
		feed.put("user", user);
		Map<String, Object> original = find(feeds, "fid", (String) f.get("ffid"));
		if (original != null) {
			Map<String, Object> ffeed = new LinkedHashMap<String, Object>();
			ffeed.put("fid", original.get("fid"));
			ffeed.put("uid", original.get("uid"));
			ffeed.put("icon_url", ICON + original.get("uid"));
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			info.put("nickname", server.nickname((String) original.get("uid")));
			ffeed.put("user_info", info);
			feed.put("ffeed", ffeed);
		}
		Map<String, Object> song = data.byId("songs", f.get("song"));
		Map<String, Object> music = new LinkedHashMap<String, Object>();
		music.put("music_id", song.get("md5sum"));
		music.put("title", song.get("name"));
		music.put("artist", song.get("artist"));
		music.put("cover_url", ALBUM + song.get("md5sum"));
		feed.put("music", music);
		Map<String, Object> comment = new LinkedHashMap<String, Object>();
		List<Object> newest = new ArrayList<Object>();
		if (!its.isEmpty())
			newest.add(commentJson(its.get(its.size() - 1)));
		comment.put("ordinary_area", newest);
		feed.put("comment", comment);
		return feed;
	}

	private Map<String, Object> commentJson(Map<String, Object> c) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("cid", c.get("cid"));
		out.put("uid", c.get("uid"));
		out.put("obj_id", c.get("obj_id"));
		out.put("contents", c.get("contents"));
		out.put("score", 0);
		out.put("time", String.valueOf(c.get("time")));
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("icon_url", ICON + c.get("uid"));
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("nickname", server.nickname((String) c.get("uid")));
		user.put("private_info", info);
		out.put("user", user);
		if (c.get("puid") != null) {
			Map<String, Object> puser = new LinkedHashMap<String, Object>();
			puser.put("uid", c.get("puid"));
			puser.put("nickname", server.nickname((String) c.get("puid")));
			out.put("puserinfo", puser);
		}
		return out;
	}

	/** Tells user to that uid liked (7) or commented on (8) the post or replied to to's comment on it
	 * (9); with to null, tells uid's followers that uid posted it (1). A notice of the message routes,
	 * with the post's fid and song. */
	private void notice(int type, String uid, Map<String, Object> feed, String to) {
		Map<String, Object> song = data.byId("songs", feed.get("song"));
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("title", song.get("name"));
		info.put("artist", song.get("artist"));
		info.put("md5sum", song.get("md5sum"));
		Map<String, Object> post = new LinkedHashMap<String, Object>();
		post.put("fid", feed.get("fid"));
		post.put(type == 1 ? "content" : "contents", info);
		Map<String, Object> notice = new LinkedHashMap<String, Object>();
		notice.put("feed", post);
		long now = System.currentTimeMillis() / 1000;
		if (to == null)
			server.messages.noticeFollowers(uid, type, now, notice);
		else
			server.messages.notice(to, type, uid, now, notice);
	}

	private void collect(String uid, String fid, long time) {
		Map<String, Object> c = new LinkedHashMap<String, Object>();
		c.put("uid", uid);
		c.put("fid", fid);
		c.put("time", time);
		collects.add(c);
		lastCollect = Math.max(lastCollect, time);
	}

	private void uncollect(String uid, String fid) {
		for (Map<String, Object> c : new ArrayList<Map<String, Object>>(collects))
			if (c.get("uid").equals(uid) && c.get("fid").equals(fid))
				collects.remove(c);
	}

	private List<Map<String, Object>> of(String type, String objId) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : comments)
			if (c.get("type").equals(type) && c.get("obj_id").equals(objId))
				out.add(c);
		return out;
	}


	private Map<String, Object> song(String md5sum) {
		for (Map<String, Object> s : data.list("songs"))
			if (s.get("md5sum").equals(md5sum))
				return s;
		return null;
	}

	private static Map<String, Object> find(List<Map<String, Object>> list, String key, String id) {
		for (Map<String, Object> r : list)
			if (r.get(key).equals(id))
				return r;
		return null;
	}

	private static <T> List<T> newestFirst(List<T> list) {
		List<T> out = new ArrayList<T>(list);
		Collections.reverse(out);
		return out;
	}

	private static Map<String, Object> entry(Map<String, Object> feed) {
		Map<String, Object> e = new LinkedHashMap<String, Object>();
		e.put("type", 1);
		e.put("data", feed);
		return e;
	}

	private static Map<String, Object> status(int status, String msg) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("status", status);
		if (msg != null)
			reply.put("msg", msg);
		return reply;
	}

	private static Map<String, Object> status(int status, String key, Object value) {
		Map<String, Object> reply = status(status, null);
		reply.put(key, value);
		return reply;
	}
}
