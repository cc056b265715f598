// Part of the stand-in for the app's servers: what a share of a song links to.
//   data/get_share_url.php  ?md5= -> the link of the song's audio (plain text), that a share to
//                           WeChat or QQ plays
//   wap/third               ?md5= -> the song's page for the people the link was shared with: an
//                           HTML page with its title, artist, album and audio
// An unknown song is 404 on both.
package stubserver;

import java.io.IOException;
import java.util.Map;

final class ShareRoutes implements StubServer.Route {
	static final String SHARE_URL = "/data/get_share_url.php";
	static final String PAGE = "/apptest/v2.php/wap/third";

	private final DataSet data;

	ShareRoutes(StubServer server) {
		data = server.data;
		server.route(this, SHARE_URL, PAGE);
	}

	@Override
	public StubServer.Reply answer(Request req) throws IOException {
		Map<String, Object> song = null;
		for (Map<String, Object> s : data.list("songs")) {
			if (s.get("md5sum").equals(req.param("md5", "")))
				song = s;
		}
		if (song == null)
			return new StubServer.Reply(404, "text/plain", new byte[0]);
		String audio = req.base() + SongRoutes.STREAM + "?md5=" + song.get("md5sum");
		if (req.path.equals(SHARE_URL))
			return new StubServer.Reply(200, "text/plain; charset=utf-8", audio.getBytes("UTF-8"));
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(song.get("name")) + " - "
				+ html(song.get("artist")) + "</title></head><body><h1>" + html(song.get("name")) + "</h1><p>"
				+ html(song.get("artist")) + " · " + html(song.get("album")) + "</p><audio controls src=\"" + audio
				+ "\"></audio></body></html>";
		return new StubServer.Reply(200, "text/html; charset=utf-8", page.getBytes("UTF-8"));
	}

	private static String html(Object text) {
		return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
