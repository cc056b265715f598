// Part of the stand-in for the app's servers: the MV endpoints (stubs/data mvs.json, mv_playlists.json,
// mv_charts.json).
//   tudouindex/getlist   item=mixmv, tab=fashion|huayu|hanyu|oumei: a ranked MV list (all MVs, or
//                        those of one language), most played first, as [{id, title, href, img,
//                        created_time}]; item=wanzhuanyuedan, tab=<category>: the MV lists of that
//                        category, [{id, title, tab, href, img, created_time, jsonp.items[].{icode,
//                        kw, pic, time (its length, mm:ss)}}], PAGE a page, the one after startid
//                        when it is given
//   tudouindex/get_rank_names   the charts: rank1 their names, rank2..rank5 the parts of chart 1..4
//   tudouindex/get_rank_list    ?id=<chart> or <chart>-<part>: its MVs in rank order, [{title,
//                        img_url, vcode, created_at, name}] (name: the chart id asked for)
//   /v6/video/info       ?itemCodes=a,b: {results: [{itemCode, title, bigPicUrl, picUrl, pubDate,
//                        playTimes}]} for the codes that are known
//   wap/mv               ?code=: the page that plays an MV
//   image/get_mv_pic     ?code=[&big=1]: an MV's picture, a PNG in a colour of its own
//   mvData/getmv_yyt.php ?artist=&title=: the MVs of a track, [{title, artist, cover, url}]
//   /feeds/api/videos    ?vq=&start-index=&max-results=: a video feed of the MVs whose title or
//                        artist holds vq, {feed: {entry: [{title.$t, author[0].name.$t,
//                        media$group.media$thumbnail[0].url, link[0].href}]}}
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class MvRoutes implements StubServer.Route {
	static final String LIST = "/apptest/v2.php/tudouindex/getlist";
	static final String RANK_NAMES = "/apptest/v2.php/tudouindex/get_rank_names";
	static final String RANK_LIST = "/apptest/v2.php/tudouindex/get_rank_list";
	static final String VIDEO_INFO = "/v6/video/info";
	static final String PLAY_PAGE = "/apptest/v2.php/wap/mv";
	static final String PICTURE = "/apptest/v2.php/image/get_mv_pic";
	static final String YYT = "/mvData/getmv_yyt.php";
	static final String FEED = "/feeds/api/videos";
	/** MV lists a page. */
	static final int PAGE = 2;
	/** The ranked lists of item=mixmv: tab -> the language it keeps (null: all). */
	private static final Map<String, String> MIX = new LinkedHashMap<String, String>();
	static {
		MIX.put("fashion", null);
		MIX.put("huayu", "华语");
		MIX.put("hanyu", "韩语");
		MIX.put("oumei", "欧美");
	}

	private final DataSet data;

	MvRoutes(StubServer server) {
		data = server.data;
		server.route(this, LIST, RANK_NAMES, RANK_LIST, VIDEO_INFO, PLAY_PAGE, PICTURE, YYT, FEED);
	}

	@Override
	public StubServer.Reply answer(Request req) throws IOException {
		if (req.path.equals(LIST))
			return StubServer.Reply.json("mixmv".equals(req.param("item", "")) ? mix(req) : playlists(req));
		if (req.path.equals(RANK_NAMES))
			return StubServer.Reply.json(rankNames());
		if (req.path.equals(RANK_LIST))
			return StubServer.Reply.json(rankList(req));
		if (req.path.equals(VIDEO_INFO))
			return StubServer.Reply.json(videoInfo(req));
		if (req.path.equals(PLAY_PAGE))
			return playPage(req);
		if (req.path.equals(PICTURE))
			return picture(req);
		if (req.path.equals(YYT))
			return StubServer.Reply.json(trackMvs(req));
		return StubServer.Reply.json(feed(req));
	}

	/** MVs of a language (all for null), ordered by a field, highest first. */
	private List<Map<String, Object>> mvs(String tab, final String order) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> mv : data.list("mvs"))
			if (tab == null || tab.equals(mv.get("tab")))
				list.add(mv);
		Collections.sort(list, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Long.compare(number(b.get(order)), number(a.get(order)));
			}
		});
		return list;
	}

	private List<Object> mix(Request req) {
		String tab = req.param("tab", "");
		List<Object> reply = new ArrayList<Object>();
		if (!MIX.containsKey(tab))
			return reply;
		for (Map<String, Object> mv : mvs(MIX.get(tab), "play_times")) {
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("id", mv.get("id"));
			item.put("title", mv.get("title"));
			// the code stands where the app cuts it out: characters 35 to 46
			item.put("href", "http://www.tudou.com/programs/view/" + mv.get("item_code") + "/");
			item.put("img", picUrl(req, mv, false));
			item.put("created_time", date(mv));
			reply.add(item);
		}
		return reply;
	}

	private List<Object> playlists(Request req) {
		String tab = req.param("tab", "");
		String startId = req.param("startid", null);
		List<Object> reply = new ArrayList<Object>();
		boolean started = startId == null;
		for (Map<String, Object> p : data.list("mv_playlists")) {
			if (!tab.equals(p.get("tab")))
				continue;
			if (!started) {
				started = startId.equals(p.get("id"));
				continue;
			}
			if (reply.size() == PAGE)
				break;
			List<Object> items = new ArrayList<Object>();
			String img = "";
			for (Object id : (List<?>) p.get("mvs")) {
				Map<String, Object> mv = data.byId("mvs", id);
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("icode", mv.get("item_code"));
				item.put("kw", mv.get("title"));
				item.put("pic", picUrl(req, mv, false));
				long d = number(mv.get("duration"));
				item.put("time", String.format("%02d:%02d", d / 60, d % 60));
				items.add(item);
				if (img.length() == 0)
					img = picUrl(req, mv, true);
			}
			Map<String, Object> jsonp = new LinkedHashMap<String, Object>();
			jsonp.put("items", items);
			Map<String, Object> list = new LinkedHashMap<String, Object>();
			list.put("id", p.get("id"));
			list.put("title", p.get("title"));
			list.put("tab", p.get("tab"));
			list.put("href", req.base() + LIST + "?item=wanzhuanyuedan&id=" + p.get("id"));
			list.put("img", img);
			list.put("created_time", String.valueOf(p.get("created_time")));
			list.put("jsonp", jsonp);
			reply.add(list);
		}
		return reply;
	}

	private Map<String, Object> rankNames() {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		List<Object> names = new ArrayList<Object>();
		List<Map<String, Object>> charts = data.list("mv_charts");
		for (Map<String, Object> c : charts)
			names.add(c.get("name"));
		reply.put("rank1", names);
		for (int i = 0; i < 4; i++)
			reply.put("rank" + (i + 2), i < charts.size() ? charts.get(i).get("parts") : new ArrayList<Object>());
		return reply;
	}

	/** A chart is named by its name, a part of it by "name-part" (its MVs of that language). */
	private List<Object> rankList(Request req) {
		String id = req.param("id", "");
		List<Object> reply = new ArrayList<Object>();
		for (Map<String, Object> c : data.list("mv_charts")) {
			String name = (String) c.get("name");
			String tab = (String) c.get("tab");
			if (id.startsWith(name + "-") && ((List<?>) c.get("parts")).contains(id.substring(name.length() + 1)))
				tab = id.substring(name.length() + 1);
			else if (!id.equals(name))
				continue;
			for (Map<String, Object> mv : mvs(tab, (String) c.get("order"))) {
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("title", mv.get("title") + " - " + mv.get("artist"));
				item.put("img_url", picUrl(req, mv, false));
				item.put("vcode", mv.get("item_code"));
				item.put("created_at", date(mv));
				item.put("name", id);
				reply.add(item);
			}
		}
		return reply;
	}

	private Map<String, Object> videoInfo(Request req) {
		List<String> codes = Arrays.asList(req.param("itemCodes", "").split(","));
		List<Object> results = new ArrayList<Object>();
		for (Map<String, Object> mv : data.list("mvs")) {
			if (!codes.contains(mv.get("item_code")))
				continue;
			Map<String, Object> r = new LinkedHashMap<String, Object>();
			r.put("itemCode", mv.get("item_code"));
			r.put("title", mv.get("title"));
			r.put("bigPicUrl", picUrl(req, mv, true));
			r.put("picUrl", picUrl(req, mv, false));
			r.put("pubDate", date(mv));
			r.put("playTimes", mv.get("play_times"));
			results.add(r);
		}
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("results", results);
		return reply;
	}

	private Map<String, Object> mvByCode(String code) {
		for (Map<String, Object> mv : data.list("mvs"))
			if (mv.get("item_code").equals(code))
				return mv;
		return null;
	}

	private StubServer.Reply playPage(Request req) throws IOException {
		Map<String, Object> mv = mvByCode(req.param("code", ""));
		if (mv == null)
			return new StubServer.Reply(404, "text/plain", new byte[0]);
		String title = mv.get("title") + " - " + mv.get("artist");
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
				+ "<h1>" + title + "</h1><img src=\"" + picUrl(req, mv, true) + "\" alt=\"\"></body></html>";
		return new StubServer.Reply(200, "text/html; charset=utf-8", html.getBytes("UTF-8"));
	}

	private String picUrl(Request req, Map<String, Object> mv, boolean big) {
		return req.base() + PICTURE + "?code=" + mv.get("item_code") + (big ? "&big=1" : "");
	}

	/** 160x90 (480x270 big), the colour drawn from the code, with a darker band for the title. */
	private StubServer.Reply picture(Request req) throws IOException {
		String code = req.param("code", "");
		if (mvByCode(code) == null)
			return new StubServer.Reply(404, "text/plain", new byte[0]);
		int scale = req.param("big", null) == null ? 1 : 3;
		Color color = Color.getHSBColor((code.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
		BufferedImage image = new BufferedImage(160 * scale, 90 * scale, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 160 * scale, 90 * scale);
		g.setColor(color.darker());
		g.fillRect(0, 70 * scale, 160 * scale, 20 * scale);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return new StubServer.Reply(200, "image/png", png.toByteArray());
	}

	/** The MVs of a track: its title, and its artist when one is given. */
	private List<Object> trackMvs(Request req) {
		String title = req.param("title", "");
		String artist = req.param("artist", null);
		List<Object> reply = new ArrayList<Object>();
		for (Map<String, Object> mv : mvs(null, "play_times")) {
			if (!title.equalsIgnoreCase((String) mv.get("title")) || artist != null && !artist.equalsIgnoreCase((String) mv.get("artist")))
				continue;
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("title", mv.get("title"));
			item.put("artist", mv.get("artist"));
			item.put("cover", picUrl(req, mv, false));
			item.put("url", "http://music.example" + PLAY_PAGE + "?code=" + mv.get("item_code"));
			reply.add(item);
		}
		return reply;
	}

	private Map<String, Object> feed(Request req) {
		String q = req.param("vq", "").toLowerCase();
		long from = Math.max(1, req.longParam("start-index", 1));
		long max = req.longParam("max-results", 25);
		List<Object> entries = new ArrayList<Object>();
		int n = 0;
		for (Map<String, Object> mv : mvs(null, "play_times")) {
			String text = (mv.get("title") + " " + mv.get("artist")).toLowerCase();
			if (q.length() == 0 || !text.contains(q) || ++n < from || entries.size() == max)
				continue;
			Map<String, Object> entry = new LinkedHashMap<String, Object>();
			entry.put("title", text(mv.get("title")));
			entry.put("author", Collections.singletonList(Collections.singletonMap("name", text(mv.get("artist")))));
			entry.put("media$group", Collections.singletonMap("media$thumbnail",
					Collections.singletonList(Collections.singletonMap("url", picUrl(req, mv, false)))));
			entry.put("link", Collections.singletonList(Collections.singletonMap("href",
					"http://music.example" + PLAY_PAGE + "?code=" + mv.get("item_code"))));
			entries.add(entry);
		}
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("feed", Collections.singletonMap("entry", entries));
		return reply;
	}

	private static Map<String, Object> text(Object value) {
		return Collections.singletonMap("$t", value);
	}

	private static String date(Map<String, Object> mv) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(number(mv.get("created_time")) * 1000));
	}

	private static long number(Object value) {
		return value == null ? 0 : ((Number) value).longValue();
	}
}
