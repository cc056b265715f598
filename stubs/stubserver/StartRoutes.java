// Part of the stand-in for the app's servers: the endpoints that the start of the app calls.
//   conf/get     recognition settings (com.d.a.recognition.ConfigInfo, welnorel ConfigInfoUtils)
//   feedback/check_news   system messages, and the replies to the user's feedback (feedback.json), newer than
//                         the app's timelines (ActivityMain, NewsParser)
//   banner/get   the banners of a page (location 1: rank pages, 2: more/settings), their pictures
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class StartRoutes implements StubServer.Route {
	static final String CONF = "/apptest/v2.php/conf/get";
	static final String NEWS = "/apptest/v2.php/feedback/check_news";
	static final String BANNER = "/apptest/v2.php/banner/get";
	static final String BANNER_OLD = "/apptest/banner/get";
	static final String BANNER_PICTURE = "/apptest/v2.php/image/get_banner";

	private final DataSet data;

	StartRoutes(StubServer server) {
		data = server.data;
		server.route(this, CONF, NEWS, BANNER, BANNER_OLD, BANNER_PICTURE);
	}

	@Override
	public StubServer.Reply answer(Request req) throws IOException {
		if (req.path.equals(CONF))
			return StubServer.Reply.json(config(req));
		if (req.path.equals(NEWS))
			return StubServer.Reply.json(news(req));
		if (req.path.equals(BANNER_PICTURE))
			return bannerPicture(req);
		return StubServer.Reply.json(banners(req));
	}

	/**
	 * The settings of config.json for the platform the app names (type), the download view by its
	 * language, and as alternate_ip the address the app reached this server on, so that the
	 * recognition client, which takes its address from there, comes here too.
	 */
	private Map<String, Object> config(Request req) {
		Map<String, Object> settings = data.object("config");
		Map<String, Object> record = new LinkedHashMap<String, Object>(map(settings.get("record")));
		record.put("alternate_ip", req.localAddress);
		Map<String, Object> view = new LinkedHashMap<String, Object>();
		view.put("is_download", map(settings.get("is_download")).get(req.lang()));
		String type = req.param("type", "android");
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put(type + "_record_conf", record);
		reply.put(type + "_view_or_funciton_conf", view);
		return reply;
	}

	/** System messages in the app's language posted after timeline_notice (seconds), then the replies to
	 * the feedback of uid after timeline_reply. */
	private List<Object> news(Request req) {
		long since = req.longParam("timeline_notice", 0);
		List<Object> reply = new ArrayList<Object>();
		for (Map<String, Object> n : data.list("news")) {
			if (!((List<?>) n.get("lang")).contains(req.lang()) || ((Number) n.get("time")).longValue() <= since)
				continue;
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("title", n.get("title"));
			d.put("description", n.get("description"));
			d.put("contents", n.get("contents"));
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("type", "system_message");
			item.put("sort_key", String.valueOf(n.get("time")));
			item.put("data", d);
			reply.add(item);
		}
		long replied = req.longParam("timeline_reply", 0);
		for (Map<String, Object> f : data.list("feedback")) {
			if (!f.get("uid").equals(req.param("uid", "")) || ((Number) f.get("replytime")).longValue() <= replied)
				continue;
			Map<String, Object> d = new LinkedHashMap<String, Object>(f);
			d.put("asktime", String.valueOf(f.get("asktime")));
			d.put("replytime", String.valueOf(f.get("replytime")));
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("type", "feedback_reply");
			item.put("sort_key", String.valueOf(f.get("replytime")));
			item.put("data", d);
			reply.add(item);
		}
		return reply;
	}

	/**
	 * The banners for the page (location) and language asked for. Each has id, type (what a tap
	 * does: 1 song, 2 web page, 4 app download, 6 discover rank, 7 humming rank), title, name and
	 * pic_url; a song banner adds song_name, artist_name and track_id (the song's md5sum), a web
	 * banner url, an app banner link (its APK).
	 */
	private List<Object> banners(Request req) {
		long location = req.longParam("location", 0);
		List<Object> reply = new ArrayList<Object>();
		for (Map<String, Object> b : data.list("banners")) {
			if (location != 0 && !((List<?>) b.get("location")).contains(location))
				continue;
			if (!((List<?>) b.get("lang")).contains(req.lang()))
				continue;
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("id", b.get("id"));
			item.put("type", b.get("type"));
			item.put("title", b.get("title"));
			item.put("name", b.get("title"));
			item.put("pic_url", req.base() + BANNER_PICTURE + "?id=" + b.get("id"));
			Map<String, Object> song = data.byId("songs", b.get("song"));
			if (song != null) {
				item.put("song_name", song.get("name"));
				item.put("artist_name", song.get("artist"));
				item.put("track_id", song.get("md5sum"));
			}
			if (b.get("url") != null)
				item.put("url", b.get("url"));
			Map<String, Object> app = data.byId("apps", b.get("app"));
			if (app != null) {
				item.put("name", app.get("app_name"));
				item.put("link", req.base() + "/downloadApp/" + app.get("package_name") + ".apk");
			}
			reply.add(item);
		}
		return reply;
	}

	/** A 480x160 PNG in the banner's colour, with a lighter band. */
	private StubServer.Reply bannerPicture(Request req) throws IOException {
		Map<String, Object> b = data.byId("banners", req.param("id", ""));
		if (b == null)
			return new StubServer.Reply(404, "text/plain", new byte[0]);
		Color color = Color.decode((String) b.get("color"));
		BufferedImage image = new BufferedImage(480, 160, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 480, 160);
		g.setColor(color.brighter());
		g.fillRect(0, 110, 480, 30);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return new StubServer.Reply(200, "image/png", png.toByteArray());
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> map(Object value) {
		return (Map<String, Object>) value;
	}
}
