// Part of the stand-in for the app's servers: the file tags that the app's TagThread uploads
// (host rec.musicservice.example).
//   tag/upload   form field tags = JSON array of {filename, title, localMd5, md5sum}
//                -> {"status":1,"count":<tags taken>,"total":<tags held>}; a tag is held once per
//                localMd5 (a later upload of the same file replaces it); status 0 when tags is no
//                JSON array
package stubserver;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class TagRoutes implements StubServer.Route {
	static final String UPLOAD = "/tag/upload";

	/** localMd5 -> the tag as sent */
	final Map<Object, Object> tags = new LinkedHashMap<Object, Object>();

	TagRoutes(StubServer server) {
		server.route(this, UPLOAD);
	}

	@Override
	public synchronized StubServer.Reply answer(Request req) throws IOException {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		Object sent;
		try {
			sent = Json.parse(req.param("tags", ""));
		} catch (RuntimeException e) {
			sent = null;
		}
		if (!(sent instanceof List)) {
			reply.put("status", 0);
			reply.put("error", "tags is no JSON array");
			return StubServer.Reply.json(reply);
		}
		for (Object tag : (List<?>) sent)
			tags.put(((Map<?, ?>) tag).get("localMd5"), tag);
		reply.put("status", 1);
		reply.put("count", ((List<?>) sent).size());
		reply.put("total", tags.size());
		return StubServer.Reply.json(reply);
	}
}
