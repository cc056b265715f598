// Part of the stand-in for the app's servers: the help board, where users ask others to name a song
// (ActivitySendHelp, ActivityTextHelp, ActivityOtherHelp, ActivityHelpInfo). Requests and answers
// start from stubs/data/asks.json and grow with what the app sends; their users are the server's.
//   ask_upload/upload     a recording (record_data, coded by the Speex stand-in) -> data.rid
//   ask_upload/play       the stored recording of rid, as it was uploaded (the requests' play_url)
//   sns/ask/add_ask       a request: type 1 text, 2 hummed, 3 sung/played with recordid; the same
//                         recordid again edits that request
//   sns/ask/get           a user's requests (type=personal, obj_uid) or everyone's, newest first, 10 a
//                         page below max_id
//   sns/ask/get_one_ask   one request (aid) as model, and as data, a page of one
//   sns/ask/update_status the asker adopts an answer (adopt_id): the request is closed (status 2)
//   sns/ask/close         the asker withdraws a request
//   sns/ask/get_ask_news  the tips shown over the text form, content Base64 as the app reads it
//   sns/askanswer/add_answer, del_answer, get_answer   answers of a request (10 a page above max_id)
// A new request, an answer and an adoption leave notices (MessageRoutes): the asker's followers are
// told of the request (2, data.ask.aid), the asker of an answer (4, data.aid and answer_id), the writer
// of the answer replied to of the reply (5, data.reply.aid and answer_id), the writer of the adopted
// answer of the adoption (11, data.aid and answer_id); nobody of what they did themselves.
// A change needs a signed-in user (uid and token sent), else status 0 "not login". Recorded
// requests and answers come with their text URL-encoded by the app; text requests come plain.
package stubserver;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class HelpRoutes implements StubServer.Route {
	static final String UPLOAD = "/ask_upload/upload";
	static final String PLAY = "/ask_upload/play";
	static final String ASK = "/apptest/v2.php/sns/ask/";
	static final String ANSWER = "/apptest/v2.php/sns/askanswer/";
	static final int PAGE = 10;

	private final DataSet data;
	private final StubServer server;
	private final List<Map<String, Object>> asks = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> answers = new ArrayList<Map<String, Object>>();
	private final List<byte[]> uploads = new ArrayList<byte[]>();
	private int lastAnswer;

	HelpRoutes(StubServer server) {
		data = server.data;
		this.server = server;
		for (Map<String, Object> a : records(data.object("asks").get("asks"))) {
			Map<String, Object> ask = add(str(a.get("uid")), a.get("type").toString(), str(a.get("text")), "0", "", time(a));
			for (Map<String, Object> answer : records(a.get("answers")))
				answer(ask, str(answer.get("uid")), str(answer.get("text")), "0", "0", time(answer));
		}
		server.route(this, UPLOAD, PLAY, ASK + "add_ask", ASK + "get", ASK + "get_one_ask", ASK + "update_status",
				ASK + "close", ASK + "get_ask_news", ANSWER + "add_answer", ANSWER + "del_answer", ANSWER + "get_answer");
	}

	@Override
	public synchronized StubServer.Reply answer(Request req) throws IOException {
		String op = req.path.substring(req.path.lastIndexOf('/') + 1);
		String uid = req.param("uid", "");
		if (op.equals("play")) {
			int rid = (int) req.longParam("rid", 0);
			if (rid < 1 || rid > uploads.size())
				return new StubServer.Reply(404, "text/plain", new byte[0]);
			return new StubServer.Reply(200, "application/octet-stream", uploads.get(rid - 1));
		}
		if (op.equals("get_ask_news"))
			return StubServer.Reply.json(news());
		if (op.equals("get"))
			return StubServer.Reply.json(page(req.param("type", "all"), req.param("obj_uid", ""),
					req.longParam("max_id", Long.MAX_VALUE), uid, req.base()));
		Map<String, Object> ask = byAid(req.param("aid", ""));
		if (op.equals("get_one_ask"))
			return StubServer.Reply.json(ask == null ? status(0, "no such ask") : one(ask, uid, req.base()));
		if (op.equals("get_answer"))
			return StubServer.Reply.json(answers(ask, req.longParam("max_id", 0)));
		if (uid.length() == 0 || req.param("token", "").length() == 0)
			return StubServer.Reply.json(status(0, "not login"));
		if (op.equals("upload")) {
			byte[] record = req.files.get("record_data");
			if (record == null || record.length == 0)
				return StubServer.Reply.json(status(0, "no record_data"));
			uploads.add(record);
			Map<String, Object> reply = status(1, "");
			reply.put("data", one("rid", String.valueOf(uploads.size())));
			return StubServer.Reply.json(reply);
		}
		if (op.equals("add_ask"))
			return StubServer.Reply.json(addAsk(req, uid));
		if (ask == null)
			return StubServer.Reply.json(status(0, "no such ask"));
		if (op.equals("add_answer")) {
			String text = URLDecoder.decode(req.param("text", ""), "UTF-8").trim();
			if (text.length() == 0)
				return StubServer.Reply.json(status(0, "no text"));
			Map<String, Object> a = answer(ask, uid, text, req.param("pid", "0"), req.param("puid", "0"), System.currentTimeMillis() / 1000);
			String puid = (String) a.get("puser_uid");
			if (puid.length() > 0)
				notice(puid, 5, uid, one("reply", ids(a)));
			if (!puid.equals(ask.get("uid")))
				notice((String) ask.get("uid"), 4, uid, ids(a));
			return StubServer.Reply.json(status(1, ""));
		}
		if (op.equals("del_answer")) {
			Map<String, Object> answer = byId(req.param("id", ""));
			if (answer == null || answer.get("aid") != ask.get("aid") || !uid.equals(answer.get("user_uid")))
				return StubServer.Reply.json(status(0, "not your answer"));
			answers.remove(answer);
			return StubServer.Reply.json(status(1, ""));
		}
		if (!uid.equals(ask.get("uid")))
			return StubServer.Reply.json(status(0, "not your ask"));
		if (op.equals("close")) {
			asks.remove(ask);
			return StubServer.Reply.json(status(1, ""));
		}
		// update_status: adopting an answer of this request closes it
		Map<String, Object> adopted = byId(req.param("adopt_id", ""));
		if (adopted == null || adopted.get("aid") != ask.get("aid") || !"1".equals(ask.get("status")))
			return StubServer.Reply.json(status(0, "cannot adopt"));
		ask.put("status", "2");
		ask.put("adopt_id", adopted.get("id"));
		notice((String) adopted.get("uid"), 11, uid, ids(adopted));
		return StubServer.Reply.json(status(1, ""));
	}

	private Map<String, Object> addAsk(Request req, String uid) throws IOException {
		String type = req.param("type", "");
		String record = req.param("recordid", "");
		String text = req.param("text", "").trim();
		if (!type.equals("1")) {
			text = URLDecoder.decode(text, "UTF-8");
			int rid = (int) req.longParam("recordid", 0);
			if (!type.equals("2") && !type.equals("3") || rid < 1 || rid > uploads.size())
				return status(0, "no recording");
		}
		if (text.length() == 0)
			return status(0, "no text");
		for (Map<String, Object> ask : asks) {
			if (record.length() > 0 && record.equals(ask.get("record_id")) && uid.equals(ask.get("uid"))) {
				ask.put("text", text);
				ask.put("type", type);
				return status(1, "");
			}
		}
		Map<String, Object> ask = add(uid, type, text, req.param("duration", "0"), record, System.currentTimeMillis() / 1000);
		server.messages.noticeFollowers(uid, 2, System.currentTimeMillis() / 1000, one("ask", one("aid", ask.get("aid"))));
		return status(1, "");
	}

	private Map<String, Object> add(String uid, String type, String text, String duration, String record, long time) {
		Map<String, Object> ask = new LinkedHashMap<String, Object>();
		ask.put("aid", String.valueOf(asks.isEmpty() ? 1 : Integer.parseInt((String) asks.get(asks.size() - 1).get("aid")) + 1));
		ask.put("uid", uid);
		ask.put("type", type);
		ask.put("text", text);
		ask.put("duration", duration);
		ask.put("record_id", record);
		ask.put("time", String.valueOf(time));
		ask.put("status", "1");
		ask.put("adopt_id", "0");
		asks.add(ask);
		return ask;
	}

	private Map<String, Object> answer(Map<String, Object> ask, String uid, String text, String pid, String puid, long time) {
		Map<String, Object> a = new LinkedHashMap<String, Object>();
		a.put("id", String.valueOf(++lastAnswer));
		a.put("aid", ask.get("aid"));
		a.put("pid", pid);
		a.put("puid", puid);
		a.put("uid", uid);
		a.put("text", text);
		a.put("time", time);
		a.put("user_uid", uid);
		a.put("user_nickname", server.nickname(uid));
		a.put("user_photourl", icon(uid));
		a.put("puser_uid", puid.equals("0") ? "" : puid);
		a.put("puser_nickname", puid.equals("0") ? "" : server.nickname(puid));
		a.put("puser_photourl", puid.equals("0") ? "" : icon(puid));
		answers.add(a);
		return a;
	}

	/** Leaves user to a notice, made now, of type that from did. */
	private void notice(String to, int type, String from, Map<String, Object> data) {
		server.messages.notice(to, type, from, System.currentTimeMillis() / 1000, data);
	}

	/** The request and the answer that a notice tells of: {aid, answer_id}. */
	private static Map<String, Object> ids(Map<String, Object> answer) {
		Map<String, Object> ids = one("aid", answer.get("aid"));
		ids.put("answer_id", answer.get("id"));
		return ids;
	}

	/** Newest first, below max_id; type personal: obj_uid's requests only. */
	private Map<String, Object> page(String type, String objUid, long maxId, String viewer, String base) {
		List<Object> items = new ArrayList<Object>();
		for (int i = asks.size() - 1; i >= 0 && items.size() < PAGE; i--) {
			Map<String, Object> ask = asks.get(i);
			if (Long.parseLong((String) ask.get("aid")) < maxId && (!type.equals("personal") || objUid.equals(ask.get("uid"))))
				items.add(item(ask, viewer, base));
		}
		Map<String, Object> reply = status(1, "");
		reply.put("updated_sum", items.size());
		reply.put("data", items);
		return reply;
	}

	private Map<String, Object> one(Map<String, Object> ask, String viewer, String base) {
		Map<String, Object> model = fields(ask, base);
		model.putAll(user((String) ask.get("uid"), viewer));
		Map<String, Object> reply = status(1, "");
		reply.put("model", model);
		// the list of help notices reads the request as a page of one
		reply.put("data", Collections.singletonList(item(ask, viewer, base)));
		return reply;
	}

	/** A request in a page: {ask, user}. */
	private Map<String, Object> item(Map<String, Object> ask, String viewer, String base) {
		Map<String, Object> item = one("ask", fields(ask, base));
		item.put("user", user((String) ask.get("uid"), viewer));
		return item;
	}

	private Map<String, Object> fields(Map<String, Object> ask, String base) {
		Map<String, Object> f = new LinkedHashMap<String, Object>(ask);
		f.remove("uid");
		int count = 0;
		for (Map<String, Object> a : answers)
			if (a.get("aid") == ask.get("aid"))
				count++;
		f.put("comments_count", count);
		f.put("play_url", ask.get("record_id").equals("") ? "" : base + PLAY + "?rid=" + ask.get("record_id"));
		return f;
	}

	private Map<String, Object> user(String uid, String viewer) {
		Map<String, Object> u = new LinkedHashMap<String, Object>();
		u.put("uid", uid);
		u.put("isFollowed", server.follows(viewer, uid));
		u.put("nickname", server.nickname(uid));
		u.put("icon_url", icon(uid));
		return u;
	}

	/** The answers of a request in the order given, above max_id (0: from the first). */
	private Map<String, Object> answers(Map<String, Object> ask, long maxId) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> a : answers)
			if (ask != null && a.get("aid") == ask.get("aid") && Long.parseLong((String) a.get("id")) > maxId && list.size() < PAGE)
				list.add(a);
		Map<String, Object> reply = status(ask == null ? 0 : 1, "");
		reply.put("list", list);
		return reply;
	}

	private List<Object> news() {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> n : records(data.object("asks").get("news"))) {
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("id", String.valueOf(list.size() + 1));
			item.put("content", Base64.getEncoder().encodeToString(str(n.get("content")).getBytes(java.nio.charset.StandardCharsets.UTF_8)));
			item.put("time", String.valueOf(n.get("time")));
			list.add(item);
		}
		return list;
	}

	private String icon(String uid) {
		Map<String, Object> u = server.users.get(uid);
		return "http://media.example/apptest/v2.php/sns/user/get_icon?obj_uid=" + uid + "&phototime=" + (u == null ? "" : u.get("time"));
	}

	private Map<String, Object> byAid(String aid) {
		for (Map<String, Object> ask : asks)
			if (ask.get("aid").equals(aid))
				return ask;
		return null;
	}

	private Map<String, Object> byId(String id) {
		for (Map<String, Object> a : answers)
			if (a.get("id").equals(id))
				return a;
		return null;
	}

	private static Map<String, Object> status(int status, String msg) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("status", status);
		reply.put("msg", msg);
		return reply;
	}

	private static Map<String, Object> one(String key, Object value) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put(key, value);
		return m;
	}

	private static long time(Map<String, Object> record) {
		return ((Number) record.get("time")).longValue();
	}

	private static String str(Object o) {
		return o == null ? "" : o.toString();
	}

	@SuppressWarnings("unchecked")
	private static List<Object> list(Object o) {
		return o == null ? new ArrayList<Object>() : (List<Object>) o;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> records(Object o) {
		return (List<Map<String, Object>>) (List<?>) list(o);
	}
}
