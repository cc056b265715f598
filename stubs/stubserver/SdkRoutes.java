// Part of the stand-in for the app's servers: the recognition service of the SDK for other apps
// (com.belleto.sdk), one multipart POST per step, the step in cmd; replies are JSON arrays.
//   sdk/search   a microphone search: start -> [{sid, request_id, retry, service_type, ekey}];
//                resume (sample: the PCM heard since the last request) -> the matching songs
//                (name, artist_name, album, md5sum, play_offset, rating, duration), or
//                [{resume: true, retry: seconds to gather before the next, request_id}], or, after
//                MAX_SECONDS of sound with no match, [{resume: false}]; stop -> the matches or the
//                no-result error
//   sdk/tag      a file's recognition: start as above; resume (sample_ext: the file's PCM from
//                its offset) -> the matches or the no-result error
// Matching is RecognitionRoutes' fingerprint over all the PCM a session has sent. The ekey is the
// fingerprint settings ("n:n:..."), in the form the SDK's native stand-in decodes (hexadecimal).
// The no-result error is errorcode 30001, which the SDK reports as 4012.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class SdkRoutes implements StubServer.Route {
	static final String SEARCH = "/sdk/search";
	static final String TAG = "/sdk/tag";
	static final String SETTINGS = "40:15:6:6:6:6:0:0";
	static final int NO_RESULT = 30001;
	private static final int BYTES_PER_SECOND = 16000;
	private static final int MAX_SECONDS = 12;

	private final RecognitionRoutes recognition;
	/** The PCM each open session has sent. */
	private final Map<String, ByteArrayOutputStream> sessions = new ConcurrentHashMap<String, ByteArrayOutputStream>();
	private final AtomicLong nextSid = new AtomicLong(System.currentTimeMillis());

	SdkRoutes(StubServer server, RecognitionRoutes recognition) {
		this.recognition = recognition;
		server.route(this, SEARCH, TAG);
	}

	@Override
	public StubServer.Reply answer(Request req) throws IOException {
		String cmd = req.param("cmd", "");
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		if (cmd.equals("start")) {
			String sid = String.valueOf(nextSid.incrementAndGet());
			sessions.put(sid, new ByteArrayOutputStream());
			reply.put("sid", sid);
			reply.put("request_id", 0);
			reply.put("retry", 0);
			reply.put("service_type", 0);
			StringBuilder ekey = new StringBuilder();
			for (byte b : SETTINGS.getBytes("UTF-8"))
				ekey.append(String.format("%02x", b));
			reply.put("ekey", ekey.toString());
			return StubServer.Reply.json(Collections.singletonList(reply));
		}
		ByteArrayOutputStream pcm = sessions.get(req.param("sid", ""));
		if (pcm == null) {
			reply.put("errorcode", 10003);
			reply.put("error", "no such session");
			return StubServer.Reply.json(Collections.singletonList(reply));
		}
		boolean tag = req.path.equals(TAG);
		byte[] sample = req.files.get(tag ? "sample_ext" : "sample");
		synchronized (pcm) {
			if (tag)
				pcm.reset();
			if (sample != null)
				pcm.write(sample);
		}
		List<Object> found = recognition.search(RecognitionRoutes.samples(pcm.toByteArray()));
		if (!found.isEmpty() || tag || cmd.equals("stop")) {
			sessions.remove(req.param("sid", ""));
			if (!found.isEmpty())
				return StubServer.Reply.json(found);
			reply.put("resume", false);
			reply.put("errorcode", NO_RESULT);
			reply.put("error", "no result");
			return StubServer.Reply.json(Collections.singletonList(reply));
		}
		int seconds = pcm.size() / BYTES_PER_SECOND;
		reply.put("resume", seconds < MAX_SECONDS);
		reply.put("retry", seconds + 1);
		reply.put("request_id", (int) req.longParam("request_id", 0) + 1);
		return StubServer.Reply.json(Collections.singletonList(reply));
	}
}
