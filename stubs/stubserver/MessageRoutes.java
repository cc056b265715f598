// Part of the stand-in for the app's servers: private messages and notices (MsgService, ActivityConversation).
//   sns/message/send            token; uid, obj_uid, contents -> {"status":1,"data":{"mid"}}; empty contents: status 2
//   sns/message/getlist         timeline (seconds), token; uid -> {"status":1,"contents":[{partner uid: {icon_url,
//                               user_info {nickname}, message {contents: [{mid, uid, obj_uid, contents, time, status}]}}}]}:
//                               the messages to or from uid after timeline, by partner, oldest first
//   sns/notice/getid_class_1    token; uid -> {"status":1,"data":[ids]}: the notices not yet fetched
//   v3 sns/notice/get_notice_entity  token, ids; uid -> {"status":1,"data":[{id, time, entity {type, master, data}}]}
// Notices are made from what happened to the user: being followed (the server's follows, type 3), the events
// of stubs/data/notices.json (a comment on a song, 10) and those that other routes add through notice(): a
// followed user's post (1) and help request (2), an answer to one's request (4) or answer (5), a like (7) or a
// comment (8) on one's post, a reply to one's comment on a post (9), one's answer adopted (11) (FeedRoutes,
// HelpRoutes). Each is handed to its user once. Any request with no uid or no token gets
// {"status":0,"msg":"not login"}.
package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class MessageRoutes implements StubServer.Route {
	static final String SNS = "/apptest/v2.php/sns/";
	static final String ENTITY = "/apptest/v3.php/sns/notice/get_notice_entity";
	static final String ICON = "http://media.example/apptest/v2.php/sns/user/get_icon?obj_uid=";

	private final StubServer server;
	/** Messages, oldest first: {mid, uid, obj_uid, contents, time (s)}. */
	private final List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();
	/** Notices, oldest first: {id, to, time (s), entity}. */
	private final List<Map<String, Object>> notices = new ArrayList<Map<String, Object>>();
	/** Ids of the notices already handed to their user, and the follows already made notices. */
	private final Set<String> fetched = new HashSet<String>(), followsNoted = new HashSet<String>();
	private long nextMid = 1;

	MessageRoutes(StubServer server) {
		this.server = server;
		for (Map<String, Object> n : server.data.list("notices")) {
			Map<String, Object> data = new LinkedHashMap<String, Object>(n);
			for (String k : new String[] { "id", "to", "from", "type", "time" })
				data.remove(k);
			Map<String, Object> song = server.data.byId("songs", n.get("song"));
			if (song != null)
				data.put("songinfo", songInfo(song));
			notice((String) n.get("to"), ((Number) n.get("type")).intValue(), (String) n.get("from"),
					((Number) n.get("time")).longValue(), data);
		}
		server.route(this, SNS + "message/send", SNS + "message/getlist", SNS + "notice/getid_class_1", ENTITY);
	}

	/** Adds a notice for user to of an event of type that from made; data is the entity's data.
	 * Nobody is told of what they did themselves. */
	synchronized void notice(String to, int type, String from, long time, Map<String, Object> data) {
		if (to.equals(from))
			return;
		Map<String, Object> master = new LinkedHashMap<String, Object>();
		master.put("uid", from);
		master.put("nickname", server.nickname(from));
		master.put("photourl", ICON + from);
		Map<String, Object> entity = new LinkedHashMap<String, Object>();
		entity.put("type", type);
		entity.put("master", master);
		entity.put("data", data);
		Map<String, Object> n = new LinkedHashMap<String, Object>();
		n.put("id", String.valueOf(notices.size() + 1));
		n.put("to", to);
		n.put("time", time);
		n.put("entity", entity);
		notices.add(n);
	}

	/** Adds a notice for each follower of from of an event of type that from made. */
	void noticeFollowers(String from, int type, long time, Map<String, Object> data) {
		for (Map.Entry<String, Set<String>> f : server.follows.entrySet())
			if (f.getValue().contains(from))
				notice(f.getKey(), type, from, time, data);
	}

	@Override
	public synchronized StubServer.Reply answer(Request req) throws IOException {
		String uid = req.param("uid", "");
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		if (uid.length() == 0 || req.param("token", "").length() == 0) {
			reply.put("status", 0);
			reply.put("msg", "not login");
			return StubServer.Reply.json(reply);
		}
		reply.put("status", 1);
		if (req.path.endsWith("message/send")) {
			String contents = req.param("contents", "");
			if (contents.trim().length() == 0)
				reply.put("status", 2);
			else
				reply.put("data", send(uid, req.param("obj_uid", ""), contents));
		} else if (req.path.endsWith("message/getlist")) {
			reply.put("contents", conversations(uid, req.longParam("timeline", 0)));
		} else if (req.path.endsWith("getid_class_1")) {
			noteFollowers(uid);
			List<Object> ids = new ArrayList<Object>();
			for (Map<String, Object> n : notices)
				if (n.get("to").equals(uid) && !fetched.contains(n.get("id")))
					ids.add(n.get("id"));
			reply.put("data", ids);
		} else {
			List<Object> data = new ArrayList<Object>();
			for (String id : req.param("ids", "").split(","))
				for (Map<String, Object> n : notices)
					if (n.get("id").equals(id) && n.get("to").equals(uid)) {
						fetched.add(id);
						Map<String, Object> item = new LinkedHashMap<String, Object>(n);
						item.remove("to");
						data.add(item);
					}
			reply.put("data", data);
		}
		return StubServer.Reply.json(reply);
	}

	private Map<String, Object> send(String uid, String to, String contents) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("mid", String.valueOf(nextMid++));
		m.put("uid", uid);
		m.put("obj_uid", to);
		m.put("contents", contents);
		m.put("time", System.currentTimeMillis() / 1000);
		messages.add(m);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("mid", m.get("mid"));
		return data;
	}

	/** One object keyed by partner, each with the messages between uid and that partner after timeline. */
	@SuppressWarnings("unchecked")
	private List<Object> conversations(String uid, long timeline) {
		Map<String, Object> byPartner = new LinkedHashMap<String, Object>();
		for (Map<String, Object> m : messages) {
			boolean mine = m.get("uid").equals(uid);
			if (!mine && !m.get("obj_uid").equals(uid) || ((Number) m.get("time")).longValue() <= timeline)
				continue;
			String partner = (String) (mine ? m.get("obj_uid") : m.get("uid"));
			Map<String, Object> c = (Map<String, Object>) byPartner.get(partner);
			if (c == null) {
				c = new LinkedHashMap<String, Object>();
				c.put("icon_url", ICON + partner);
				Map<String, Object> info = new LinkedHashMap<String, Object>();
				info.put("nickname", server.nickname(partner));
				c.put("user_info", info);
				Map<String, Object> list = new LinkedHashMap<String, Object>();
				list.put("contents", new ArrayList<Object>());
				c.put("message", list);
				byPartner.put(partner, c);
			}
			Map<String, Object> item = new LinkedHashMap<String, Object>(m);
			item.put("time", String.valueOf(m.get("time")));
			item.put("status", "1");
			((List<Object>) ((Map<String, Object>) c.get("message")).get("contents")).add(item);
		}
		List<Object> contents = new ArrayList<Object>();
		contents.add(byPartner);
		return contents;
	}

	/** A notice (type 3) for each user who follows uid and was not noted before. */
	private void noteFollowers(String uid) {
		for (Map.Entry<String, Set<String>> f : server.follows.entrySet())
			if (f.getValue().contains(uid) && followsNoted.add(f.getKey() + ">" + uid))
				notice(uid, 3, f.getKey(), System.currentTimeMillis() / 1000, null);
	}

	private static Map<String, Object> songInfo(Map<String, Object> song) {
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("title", song.get("name"));
		info.put("artist", song.get("artist"));
		info.put("md5sum", song.get("md5sum"));
		return info;
	}
}
