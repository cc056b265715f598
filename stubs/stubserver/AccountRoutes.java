// Part of the stand-in for the app's servers: accounts, sessions and the cloud sync of history,
// downloads and song menus (host music.example, music.service.example, sync.musicapp.example).
//   sns/login/local_login   email, passwd (each URL-encoded once more by the app)
//   sns/login/extra_login   ouid, from (third-party platform), user_info {nickname, sex, idesc, photourl}
//   sns/login/token_login   uid, token
//        -> {"status":1,"data":{uid, token, email, meta:{nickname, idesc, sex, time, tag:{content:[{tag_id, tag_name}]}}}}
//           a wrong password or unknown email: {"status":0,"msg":...}
//   sns/register/do_register  ?type=new email, passwd -> status 1, 2 (email taken), 0 (not an email)
//                           ?type=bind email, passwd, uid -> the same; binds the email to uid's account
//   sns/login/forget_passwd email -> status 1 (an account has it: a reset mail would go there; none is
//                           sent), 3 (no such account)
//   sns/tag/get_tags        the tags of tags.json in the app's language: [{tag_id, tag_name}]
//   sns/user/update_info, update_nickname   token; uid, idesc, tag / nickname -> status
//   sns/history/get         token, type, max_id, count; uid -> {"status":1,"data":[...]}: the entries
//                           of that type with an id above max_id, oldest first
//   sns/history/update      type; uid, data (Base64 of the JSON the app built) -> status 1: merged
//   sns/history/delete      type; uid, data -> status 1: removed
//   sns/history/create_songlist  token, listname, timestamp; uid -> {"status":1,"data":{"lid"}}
// Accounts start from accounts.json and grow by what the app registers; each is a user of the server
// (StubServer.users: nickname, idesc, sex, time, email), which the other routes read. A request whose
// token is not the uid's session, or whose uid is no account, gets {"status":0,"msg":"not login"}.
package stubserver;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@SuppressWarnings("unchecked")
final class AccountRoutes implements StubServer.Route {
	private static final String SNS = "/apptest/v2.php/sns/";
	private static final String[] TYPES = { "active_search", "auto_search", "download", "songlist" };

	private final DataSet data;
	private final StubServer server;
	/** By uid. */
	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	/** token -> uid */
	private final Map<String, String> sessions = new HashMap<String, String>();
	private int nextUid = 2001;
	private int nextId = 1;

	private static final class Account {
		String uid, passwd, platform, ouid;
		/** The account's user of the server: its nickname, idesc, sex, time and email. */
		Map<String, Object> user;
		List<String> tags = new ArrayList<String>();
		/** By type: entries {id, md5sum, timestamp}; a song menu {id, listname, timestamp, songs}. */
		final Map<String, List<Map<String, Object>>> history = new HashMap<String, List<Map<String, Object>>>();
	}

	AccountRoutes(StubServer server) {
		data = server.data;
		this.server = server;
		for (Map<String, Object> a : data.list("accounts")) {
			Account acc = add(String.valueOf(a.get("uid")), (String) a.get("email"), (String) a.get("passwd"),
					(String) a.get("nickname"));
			acc.user.put("sex", a.get("sex"));
			acc.user.put("idesc", a.get("idesc"));
			for (Object t : (List<?>) a.get("tags"))
				acc.tags.add(String.valueOf(t));
			Map<String, Object> h = map(a.get("history"));
			for (String type : TYPES) {
				for (Object o : (List<?>) h.get(type)) {
					Map<String, Object> e = map(o);
					if (type.equals("songlist")) {
						Map<String, Object> list = entry(acc, type, null, ((Number) e.get("timestamp")).longValue());
						list.put("listname", e.get("listname"));
						for (Object s : (List<?>) e.get("songs"))
							((List<Object>) list.get("songs")).add(song(map(s)));
					} else {
						entry(acc, type, md5(e.get("song")), ((Number) e.get("timestamp")).longValue());
					}
				}
			}
		}
		String[] paths = { "login/local_login", "login/extra_login", "login/token_login", "register/do_register",
				"login/forget_passwd", "tag/get_tags", "user/update_info", "user/update_nickname", "history/get",
				"history/update", "history/delete", "history/create_songlist" };
		for (String p : paths)
			server.route(this, SNS + p);
	}

	@Override
	public synchronized StubServer.Reply answer(Request req) throws IOException {
		String op = req.path.substring(SNS.length());
		if (op.equals("login/local_login")) {
			String email = URLDecoder.decode(req.param("email", ""), "UTF-8");
			Account acc = byEmail(email);
			if (acc == null)
				return status(0, "no account for " + email);
			if (!acc.passwd.equals(URLDecoder.decode(req.param("passwd", ""), "UTF-8")))
				return status(0, "wrong password");
			return login(acc, req);
		}
		if (op.equals("login/extra_login"))
			return extraLogin(req);
		if (op.equals("register/do_register"))
			return register(req);
		if (op.equals("login/forget_passwd")) {
			Account acc = byEmail(req.param("email", ""));
			if (acc == null)
				return status(3, "no account for this email");
			return status(1, "a reset mail goes to " + acc.user.get("email"));
		}
		if (op.equals("tag/get_tags")) {
			List<Object> tags = new ArrayList<Object>();
			for (Map<String, Object> t : data.list("tags"))
				tags.add(tag(t, req.lang()));
			return StubServer.Reply.json(tags);
		}
		// the rest needs a session
		Account acc = session(req);
		if (acc == null)
			return status(0, "not login");
		if (op.equals("login/token_login"))
			return login(acc, req);
		if (op.equals("user/update_info")) {
			acc.user.put("idesc", req.param("idesc", ""));
			acc.tags.clear();
			for (Object t : (List<?>) Json.parse(req.param("tag", "[]")))
				acc.tags.add(String.valueOf(map(t).get("tag_id")));
			return status(1, "ok");
		}
		if (op.equals("user/update_nickname")) {
			String name = req.param("nickname", "");
			for (Map<String, Object> other : server.users.values())
				if (other != acc.user && name.equals(other.get("nickname")))
					return status(2, "nickname taken");
			if (name.length() == 0)
				return status(0, "empty nickname");
			acc.user.put("nickname", name);
			return status(1, "ok");
		}
		if (op.equals("history/create_songlist")) {
			Map<String, Object> list = entry(acc, "songlist", null, req.longParam("timestamp", 0));
			list.put("listname", req.param("listname", ""));
			Map<String, Object> lid = new LinkedHashMap<String, Object>();
			lid.put("lid", list.get("id"));
			return reply(1, lid);
		}
		String type = req.param("type", "");
		if (!acc.history.containsKey(type))
			return status(0, "unknown type " + type);
		if (op.equals("history/get"))
			return reply(1, page(acc, type, req.longParam("max_id", 0), req.longParam("count", 100)));
		Object sent = Json.parse(new String(Base64.getMimeDecoder().decode(req.param("data", "")), "UTF-8"));
		if (op.equals("history/update"))
			merge(acc, type, sent);
		else
			remove(acc, type, sent);
		return status(1, "ok");
	}

	private StubServer.Reply extraLogin(Request req) throws IOException {
		String ouid = req.param("ouid", ""), from = req.param("from", "");
		if (ouid.length() == 0 || from.length() == 0)
			return status(0, "no third-party account");
		Account acc = null;
		for (Account a : accounts.values())
			if (ouid.equals(a.ouid) && from.equals(a.platform))
				acc = a;
		if (acc == null) {
			Map<String, Object> info = map(Json.parse(req.param("user_info", "{}")));
			acc = add(String.valueOf(nextUid++), "", null, String.valueOf(info.containsKey("nickname") ? info.get("nickname") : ouid));
			acc.platform = from;
			acc.ouid = ouid;
			if (info.get("sex") instanceof Number)
				acc.user.put("sex", info.get("sex"));
		}
		return login(acc, req);
	}

	private StubServer.Reply register(Request req) throws IOException {
		String email = req.param("email", ""), passwd = req.param("passwd", "");
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || passwd.length() == 0)
			return status(0, "email and password needed");
		if (byEmail(email) != null)
			return status(2, "email taken");
		if (req.param("type", "new").equals("bind")) {
			Account acc = accounts.get(req.param("uid", ""));
			if (acc == null)
				return status(0, "not login");
			acc.user.put("email", email);
			acc.passwd = passwd;
			return status(1, "bound");
		}
		add(String.valueOf(nextUid++), email, passwd, email.substring(0, email.indexOf('@')));
		return status(1, "registered");
	}

	private Account add(String uid, String email, String passwd, String nickname) {
		Account acc = new Account();
		acc.uid = uid;
		acc.passwd = passwd;
		acc.user = server.user(uid, nickname);
		acc.user.put("email", email);
		for (String type : TYPES)
			acc.history.put(type, new ArrayList<Map<String, Object>>());
		accounts.put(uid, acc);
		return acc;
	}

	private Account byEmail(String email) {
		for (Account a : accounts.values())
			if (email.length() > 0 && email.equalsIgnoreCase((String) a.user.get("email")))
				return a;
		return null;
	}

	/** The account of the request's uid; with a token, only when it is that uid's session. */
	private Account session(Request req) {
		String token = req.param("token", "");
		String uid = req.param("uid", token.length() > 0 ? sessions.get(token) : null);
		if (uid == null || token.length() > 0 && !uid.equals(sessions.get(token)))
			return null;
		return accounts.get(uid);
	}

	private StubServer.Reply login(Account acc, Request req) throws IOException {
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, acc.uid);
		Map<String, Object> meta = new LinkedHashMap<String, Object>();
		for (String k : new String[] { "nickname", "idesc", "sex" })
			meta.put(k, acc.user.get(k));
		meta.put("time", String.valueOf(acc.user.get("time")));
		List<Object> content = new ArrayList<Object>();
		for (String id : acc.tags)
			content.add(tag(data.byId("tags", id), req.lang()));
		Map<String, Object> tag = new LinkedHashMap<String, Object>();
		tag.put("content", content);
		meta.put("tag", tag);
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("uid", acc.uid);
		user.put("token", token);
		user.put("email", acc.user.get("email"));
		user.put("meta", meta);
		return reply(1, user);
	}

	/** Adds an entry (a song menu when md5 is null) under a new id. */
	private Map<String, Object> entry(Account acc, String type, String md5, long timestamp) {
		Map<String, Object> e = new LinkedHashMap<String, Object>();
		e.put("id", nextId++);
		if (md5 != null)
			e.put("md5sum", md5);
		else
			e.put("songs", new ArrayList<Object>());
		e.put("timestamp", timestamp);
		acc.history.get(type).add(e);
		return e;
	}

	/** History and downloads: a list of {md5sum, timestamp}; song menus: {lid: [{md5sum, timestamp}]}. */
	private void merge(Account acc, String type, Object sent) {
		if (type.equals("songlist")) {
			for (Map.Entry<String, Object> m : map(sent).entrySet()) {
				Map<String, Object> list = byId(acc.history.get(type), m.getKey());
				if (list == null)
					continue;
				List<Object> songs = (List<Object>) list.get("songs");
				for (Object s : (List<?>) m.getValue())
					if (find(songs, map(s)) == null)
						songs.add(map(s));
			}
			return;
		}
		for (Object o : (List<?>) sent) {
			Map<String, Object> s = map(o);
			if (find(acc.history.get(type), s) == null)
				entry(acc, type, (String) s.get("md5sum"), ((Number) s.get("timestamp")).longValue());
		}
	}

	/** History and downloads: a list of md5sums; song menus: {lid: [md5sum...]}, [] for the whole menu. */
	private void remove(Account acc, String type, Object sent) {
		List<Map<String, Object>> held = acc.history.get(type);
		if (type.equals("songlist")) {
			for (Map.Entry<String, Object> m : map(sent).entrySet()) {
				Map<String, Object> list = byId(held, m.getKey());
				if (list == null)
					continue;
				List<?> md5s = (List<?>) m.getValue();
				if (md5s.isEmpty())
					held.remove(list);
				for (Iterator<?> it = ((List<?>) list.get("songs")).iterator(); it.hasNext();)
					if (md5s.contains(map(it.next()).get("md5sum")))
						it.remove();
			}
			return;
		}
		for (Iterator<Map<String, Object>> it = held.iterator(); it.hasNext();)
			if (((List<?>) sent).contains(it.next().get("md5sum")))
				it.remove();
	}

	/** The entries after maxId, oldest first, in the shape the app's sync classes read. */
	private List<Object> page(Account acc, String type, long maxId, long count) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> e : acc.history.get(type)) {
			if (((Number) e.get("id")).longValue() <= maxId || out.size() >= count)
				continue;
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("id", e.get("id"));
			item.put("timestamp", e.get("timestamp"));
			if (type.equals("songlist")) {
				Map<String, Object> list = new LinkedHashMap<String, Object>();
				list.put("lid", e.get("id"));
				list.put("listname", e.get("listname"));
				list.put("timestamp", e.get("timestamp"));
				item.put("listinfo", list);
				List<Object> songs = new ArrayList<Object>();
				for (Object s : (List<?>) e.get("songs"))
					songs.add(songInfo(map(s)));
				item.put("songinfo", songs);
			} else {
				item.put("songinfo", songInfo(e));
			}
			out.add(item);
		}
		return out;
	}

	/** md5sum and timestamp, with the title and artist of the catalogue's song. */
	private Map<String, Object> songInfo(Map<String, Object> e) {
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("md5sum", e.get("md5sum"));
		info.put("timestamp", e.get("timestamp"));
		info.put("title", "");
		info.put("artist", "");
		for (Map<String, Object> s : data.list("songs")) {
			if (s.get("md5sum").equals(e.get("md5sum"))) {
				info.put("title", s.get("name"));
				info.put("artist", s.get("artist"));
			}
		}
		return info;
	}

	private String md5(Object songId) {
		return (String) data.byId("songs", songId).get("md5sum");
	}

	private Map<String, Object> song(Map<String, Object> s) {
		Map<String, Object> e = new LinkedHashMap<String, Object>();
		e.put("md5sum", md5(s.get("song")));
		e.put("timestamp", s.get("timestamp"));
		return e;
	}

	private static Map<String, Object> tag(Map<String, Object> t, String lang) {
		Map<String, Object> tag = new LinkedHashMap<String, Object>();
		tag.put("tag_id", t.get("id"));
		tag.put("tag_name", t.get(lang));
		return tag;
	}

	/** The held entry with the same md5sum and timestamp. */
	private static Map<String, Object> find(List<?> held, Map<String, Object> s) {
		for (Object o : held) {
			Map<String, Object> e = map(o);
			if (e.get("md5sum").equals(s.get("md5sum"))
					&& ((Number) e.get("timestamp")).longValue() == ((Number) s.get("timestamp")).longValue())
				return e;
		}
		return null;
	}

	private static Map<String, Object> byId(List<Map<String, Object>> held, String id) {
		for (Map<String, Object> e : held)
			if (String.valueOf(e.get("id")).equals(id))
				return e;
		return null;
	}

	private static StubServer.Reply status(int status, String msg) throws IOException {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("status", status);
		r.put("msg", msg);
		return StubServer.Reply.json(r);
	}

	private static StubServer.Reply reply(int status, Object value) throws IOException {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("status", status);
		r.put("data", value);
		return StubServer.Reply.json(r);
	}

	private static Map<String, Object> map(Object value) {
		return (Map<String, Object>) value;
	}
}
