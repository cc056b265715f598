// Part of the stand-in for the app's servers: the settings screen and the smaller screens.
//   appData/getVersion.php   the newest version of the app (version.json) and where to get it
//   app/view1/get_app_recommend   the recommended apps (apps.json)
//   downloadApp/NAME.apk     an app's package: a zip that names the app and its version
//   app/count_down/count     counts the downloads that the app reports
//   feedback/entire          keeps the feedback that the app sends
//   app_sourcepwd/get        the resource passwords (resource_passwords.json)
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class SettingsRoutes implements StubServer.Route {
	static final String VERSION = "/appData/getVersion.php";
	static final String RECOMMEND = "/app/view1/get_app_recommend";
	static final String APK = "/downloadApp/";
	static final String COUNT = "/app/count_down/count";
	static final String FEEDBACK = "/apptest/v2.php/feedback/entire";
	static final String PASSWORDS = "/apptest/v3.php/app_sourcepwd/get";

	private final DataSet data;
	/** Downloads counted per app name. */
	final Map<String, Integer> downloads = new LinkedHashMap<String, Integer>();
	/** The feedback received: uid, uuid, version, connect, contents. */
	final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();

	SettingsRoutes(StubServer server) {
		data = server.data;
		server.route(this, VERSION, RECOMMEND, COUNT, FEEDBACK, PASSWORDS);
		server.routePrefix(this, APK);
	}

	@Override
	public StubServer.Reply answer(Request req) throws IOException {
		if (req.path.equals(VERSION)) {
			Map<String, Object> version = data.object("version");
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			reply.put("versionName", version.get("versionName"));
			reply.put("versionInfo", version.get("versionInfo"));
			reply.put("url", req.base() + APK + version.get("apk") + ".apk");
			return StubServer.Reply.json(reply);
		}
		if (req.path.equals(PASSWORDS))
			return StubServer.Reply.json(data.list("resource_passwords"));
		if (req.path.equals(RECOMMEND)) {
			List<Object> apps = new ArrayList<Object>();
			for (Map<String, Object> app : data.list("apps")) {
				Map<String, Object> item = new LinkedHashMap<String, Object>(app);
				item.remove("color");
				item.put("down_url", req.base() + APK + app.get("package_name") + ".apk");
				apps.add(item);
			}
			return StubServer.Reply.json(apps);
		}
		if (req.path.startsWith(APK))
			return apk(req.path.substring(APK.length()).replace(".apk", ""));
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		synchronized (this) {
			if (req.path.equals(COUNT)) {
				String name = req.param("name", "");
				downloads.put(name, downloads.containsKey(name) ? downloads.get(name) + 1 : 1);
			} else {
				Map<String, String> sent = new LinkedHashMap<String, String>();
				for (String field : new String[] { "uid", "uuid", "version", "connect", "contents" })
					sent.put(field, req.param(field, ""));
				if (sent.get("contents").length() == 0)
					return new StubServer.Reply(400, "text/plain", new byte[0]);
				feedback.add(sent);
			}
		}
		reply.put("status", 1);
		return StubServer.Reply.json(reply);
	}

	/** A package for the app of that name: the app itself (version.json) or a recommended one. */
	private StubServer.Reply apk(String name) throws IOException {
		Map<String, Object> version = data.object("version");
		String manifest = null;
		if (name.equals(version.get("apk")))
			manifest = "package=com.brirebex.musicclient\nversionName=" + version.get("versionName") + "\n";
		for (Map<String, Object> app : data.list("apps"))
			if (name.equals(app.get("package_name")))
				manifest = "package=" + name + "\nname=" + app.get("app_name") + "\n";
		if (manifest == null)
			return new StubServer.Reply(404, "text/plain", new byte[0]);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("META-INF/app.properties"));
		zip.write(manifest.getBytes("UTF-8"));
		zip.closeEntry();
		zip.close();
		return new StubServer.Reply(200, "application/vnd.android.package-archive", bytes.toByteArray());
	}
}
