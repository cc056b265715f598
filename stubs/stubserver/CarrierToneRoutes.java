// Part of the stand-in for the app's servers: the carrier's ringtone shop (api.10155.com, a billing
// service, not rebuilt). It answers from stubs/data/ringtones.json and from what the app sent:
//   /v1/search                     keywords -> songResults [{songname, singername, songid}] whose name
//                                  or singer contains the keywords (case ignored), showNum from pageNo
//   /v1/verifyCode/sendLoginCode   callNumber (11 digits) -> a new 6-digit code "sent by SMS" (printed
//                                  in the server's log)
//   /v1/token/codeAuthToken        callNumber, verifyCode -> token {access_token, callNumber} when the
//                                  code is the one sent to that number, else a refusal
//   /v1/uerNetInfo/genUnikey       -> a unikey; /v1/token/netInfoAuthToken refuses it: no line of this
//                                  machine is on the carrier's network
//   /v1/songLibrary/qryToneId      songId -> toneId; /v1/songOrder/qryTrialAddr songId -> songFiles
//                                  [{url}] of the trial clip, served by /v1/songOrder/trial
//   /v1/ring/buyTone, /v1/ring/openAccount, /v1/songOrder/qryDownloadAddrs: purchases, answered
//                                  unpaid (refused) for a valid token; 40307 for an unknown one
//   /v1/ringSetting/qryToneSet     the caller's tone settings; /v1/ringSetting/setTone sets a tone
//                                  the caller bought (none can be bought here)
// Replies carry returnCode "000000" on success. The state is kept in memory while the server runs.
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class CarrierToneRoutes implements StubServer.Route {
	private static final String UNPAID = "302011";
	/** callNumber -> the last code sent to it */
	private static final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	private final SecureRandom random = new SecureRandom();
	private final DataSet data;
	/** access_token -> callNumber */
	private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	/** callNumber -> the tone ids bought; only a purchase that is paid adds one */
	private final Map<String, Set<String>> bought = new ConcurrentHashMap<String, Set<String>>();
	/** callNumber -> its tone settings */
	private final Map<String, List<Map<String, Object>>> settings = new ConcurrentHashMap<String, List<Map<String, Object>>>();
	/** Whether purchases are paid; false here, nothing in the program sets it. */
	boolean paid;

	CarrierToneRoutes(StubServer server) {
		data = server.data;
		server.route(this, "/v1/search", "/v1/verifyCode/sendLoginCode", "/v1/token/codeAuthToken",
				"/v1/uerNetInfo/genUnikey", "/v1/token/netInfoAuthToken", "/v1/songLibrary/qryToneId",
				"/v1/songOrder/qryTrialAddr", "/v1/songOrder/trial", "/v1/ring/buyTone", "/v1/ring/openAccount",
				"/v1/songOrder/qryDownloadAddrs", "/v1/ringSetting/qryToneSet", "/v1/ringSetting/setTone");
	}

	/** The code that the phone at callNumber got by SMS last, or null. */
	public static String smsCode(String callNumber) {
		return codes.get(callNumber);
	}

	@Override
	public StubServer.Reply answer(Request req) throws IOException {
		String path = req.path;
		if (path.equals("/v1/search"))
			return search(req.param("keywords", "").trim().toLowerCase(), (int) req.longParam("pageNo", 0),
					(int) req.longParam("showNum", 30));
		if (path.equals("/v1/verifyCode/sendLoginCode")) {
			String number = req.param("callNumber", "");
			if (!number.matches("1\\d{10}"))
				return refuse("100001", "not a mobile number");
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(number, code);
			System.out.println("stand-in carrier: SMS to " + number + ": verify code " + code);
			return ok(new LinkedHashMap<String, Object>());
		}
		if (path.equals("/v1/token/codeAuthToken")) {
			String number = req.param("callNumber", "");
			if (!req.param("verifyCode", "-").equals(codes.get(number)))
				return refuse("300002", "wrong verify code");
			codes.remove(number);
			String token = UUID.randomUUID().toString();
			tokens.put(token, number);
			Map<String, Object> t = new LinkedHashMap<String, Object>();
			t.put("access_token", token);
			t.put("callNumber", number);
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			reply.put("token", t);
			return ok(reply);
		}
		if (path.equals("/v1/uerNetInfo/genUnikey")) {
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			reply.put("unikey", UUID.randomUUID().toString());
			return ok(reply);
		}
		if (path.equals("/v1/token/netInfoAuthToken"))
			return refuse("300003", "no line on the carrier's network");
		if (path.equals("/v1/songLibrary/qryToneId") || path.equals("/v1/songOrder/qryTrialAddr")
				|| path.equals("/v1/songOrder/trial")) {
			Map<String, Object> tone = tone("songid", req.param("songId", ""));
			if (tone == null)
				return refuse("300004", "no such song");
			if (path.endsWith("trial"))
				return new StubServer.Reply(200, "audio/wav",
						Files.readAllBytes(new File(StubServer.DATA, (String) tone.get("clip")).toPath()));
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			if (path.endsWith("qryToneId")) {
				reply.put("toneId", tone.get("toneId"));
			} else {
				Map<String, Object> file = new LinkedHashMap<String, Object>();
				file.put("url", "http://api.10155.com/v1/songOrder/trial?songId=" + tone.get("songid"));
				List<Object> files = new ArrayList<Object>();
				files.add(file);
				reply.put("songFiles", files);
			}
			return ok(reply);
		}
		String number = tokens.get(req.param("access_token", ""));
		if (number == null)
			return refuse("40307", "token invalid");
		if (path.equals("/v1/ringSetting/qryToneSet")) {
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			reply.put("userToneSettingInfos", settings.getOrDefault(number, new ArrayList<Map<String, Object>>()));
			return ok(reply);
		}
		if (path.equals("/v1/ringSetting/setTone")) {
			@SuppressWarnings("unchecked")
			Map<String, Object> setting = (Map<String, Object>) Json.parse(req.param("setting", "{}"));
			if (!bought.getOrDefault(number, new java.util.HashSet<String>()).contains(setting.get("toneID")))
				return refuse("302012", "tone not bought");
			List<Map<String, Object>> list = settings.computeIfAbsent(number, k -> new ArrayList<Map<String, Object>>());
			list.removeIf(s -> s.get("settingID").equals(setting.get("settingID")));
			if (setting.get("settingID").equals("0000000000"))
				setting.put("settingID", String.format("%010d", list.size() + 1));
			list.add(setting);
			return ok(new LinkedHashMap<String, Object>());
		}
		// a purchase: buyTone, openAccount, qryDownloadAddrs
		if (!paid)
			return refuse(UNPAID, "unpaid: the order is refused");
		String toneId = req.param("toneID", "");
		if (path.equals("/v1/ring/buyTone") && tone("toneId", toneId) == null)
			return refuse("300004", "no such tone");
		if (!toneId.isEmpty())
			bought.computeIfAbsent(number, k -> ConcurrentHashMap.newKeySet()).add(toneId);
		return ok(new LinkedHashMap<String, Object>());
	}

	private StubServer.Reply search(String kw, int page, int size) throws IOException {
		List<Object> found = new ArrayList<Object>();
		if (!kw.isEmpty())
			for (Map<String, Object> tone : data.list("ringtones"))
				if (String.valueOf(tone.get("songname")).toLowerCase().contains(kw)
						|| String.valueOf(tone.get("singername")).toLowerCase().contains(kw)) {
					Map<String, Object> song = new LinkedHashMap<String, Object>();
					for (String field : new String[] { "songname", "singername", "songid" })
						song.put(field, tone.get(field));
					found.add(song);
				}
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("songResults", found.subList(Math.min(found.size(), page * size), Math.min(found.size(), (page + 1) * size)));
		return ok(reply);
	}

	private Map<String, Object> tone(String field, String value) {
		for (Map<String, Object> tone : data.list("ringtones"))
			if (value.equals(tone.get(field)))
				return tone;
		return null;
	}

	private static StubServer.Reply ok(Map<String, Object> reply) throws IOException {
		Map<String, Object> all = new LinkedHashMap<String, Object>();
		all.put("returnCode", "000000");
		all.putAll(reply);
		return StubServer.Reply.json(all);
	}

	private static StubServer.Reply refuse(String code, String description) throws IOException {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("returnCode", code);
		reply.put("description", description);
		return StubServer.Reply.json(reply);
	}
}
