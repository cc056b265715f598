// Part of the stand-in for the app's servers: what the app shows about one track and its artist.
//   api/song/similar.php      ?id= (a song's id or md5sum) -> {"playlist":[{id, name, artist_name,
//                             album, md5sum, duration}]}: the other songs by its artist or on its album
//   music/artist_music        ?artist= -> the artist's songs, a JSON array of {id, name, artist_name,
//                             album, md5sum, duration}
//   songData/get_artist_radio_hot_songs.php  ?artist= -> [{song, artist, md5sum}], most played MV first
//   music/artist (v2)         ?artist= -> the artist's introduction as plain text, empty if unknown
//   image/get_artist          ?artistname= -> a PNG in a colour of the artist's own
//   feedback/error_report     md5sum, type (lyric, pic, listen), uuid -> {"status":1}, and the report
//                             is kept; an unknown song or type is refused with status 0
// Reports are held here, in memory.
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

final class TrackRoutes implements StubServer.Route {
	static final String SIMILAR = "/api/song/similar.php";
	static final String ARTIST_MUSIC = "/apptest/v2.php/music/artist_music";
	static final String HOT_SONGS = "/songData/get_artist_radio_hot_songs.php";
	static final String ARTIST = "/apptest/v2.php/music/artist";
	static final String ARTIST_PICTURE = "/apptest/v2.php/image/get_artist";
	static final String ERROR_REPORT = "/apptest/v2.php/feedback/error_report";

	private final DataSet data;
	/** The error reports received: md5sum, type, uuid. */
	final List<Map<String, Object>> reports = new CopyOnWriteArrayList<Map<String, Object>>();

	TrackRoutes(StubServer server) {
		data = server.data;
		server.route(this, SIMILAR, ARTIST_MUSIC, HOT_SONGS, ARTIST, ARTIST_PICTURE, ERROR_REPORT);
	}

	@Override
	public StubServer.Reply answer(Request req) throws IOException {
		if (req.path.equals(SIMILAR))
			return similar(req);
		if (req.path.equals(ARTIST_MUSIC))
			return StubServer.Reply.json(artistMusic(artist(req, "artist")));
		if (req.path.equals(HOT_SONGS))
			return StubServer.Reply.json(hotSongs(artist(req, "artist")));
		if (req.path.equals(ARTIST)) {
			Map<String, Object> a = artistRecord(artist(req, "artist"));
			return new StubServer.Reply(200, "text/plain; charset=utf-8",
					(a == null ? "" : (String) a.get("intro")).getBytes("UTF-8"));
		}
		if (req.path.equals(ARTIST_PICTURE))
			return artistPicture(artist(req, "artistname"));
		return StubServer.Reply.json(report(req));
	}

	/** The app encodes the artist once more than the form does; decode what is left. */
	private static String artist(Request req, String name) throws IOException {
		String a = req.param(name, "");
		return a.contains("%") ? URLDecoder.decode(a, "UTF-8") : a.replace('+', ' ');
	}

	private Map<String, Object> song(String idOrMd5) {
		for (Map<String, Object> s : data.list("songs")) {
			if (idOrMd5.equals(s.get("id")) || idOrMd5.equalsIgnoreCase((String) s.get("md5sum")))
				return s;
		}
		return null;
	}

	private Map<String, Object> artistRecord(String name) {
		for (Map<String, Object> a : data.list("artists")) {
			if (name.equalsIgnoreCase((String) a.get("name")))
				return a;
		}
		return null;
	}

	private Map<String, Object> track(Map<String, Object> s) {
		Map<String, Object> t = new LinkedHashMap<String, Object>();
		t.put("id", s.get("id"));
		t.put("name", s.get("name"));
		t.put("artist_name", s.get("artist"));
		t.put("album", s.get("album"));
		t.put("md5sum", s.get("md5sum"));
		t.put("duration", s.get("duration"));
		return t;
	}

	/** The other songs by the same artist or on the same album; 404 for a song not in the data set. */
	private StubServer.Reply similar(Request req) throws IOException {
		Map<String, Object> song = song(req.param("id", ""));
		if (song == null)
			return new StubServer.Reply(404, "text/plain", new byte[0]);
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> s : data.list("songs")) {
			if (s != song && (s.get("artist").equals(song.get("artist")) || s.get("album").equals(song.get("album")))) {
				list.add(track(s));
			}
		}
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("playlist", list);
		return StubServer.Reply.json(reply);
	}

	private List<Object> artistMusic(String artist) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> s : data.list("songs")) {
			if (artist.equalsIgnoreCase((String) s.get("artist")))
				list.add(track(s));
		}
		return list;
	}

	/** The artist's songs, those whose MV was played most first. */
	private List<Object> hotSongs(String artist) {
		List<Map<String, Object>> songs = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> s : data.list("songs")) {
			if (artist.equalsIgnoreCase((String) s.get("artist")))
				songs.add(s);
		}
		Collections.sort(songs, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Long.compare(plays(b), plays(a));
			}
		});
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> s : songs) {
			Map<String, Object> t = new LinkedHashMap<String, Object>();
			t.put("song", s.get("name"));
			t.put("artist", s.get("artist"));
			t.put("md5sum", s.get("md5sum"));
			list.add(t);
		}
		return list;
	}

	private long plays(Map<String, Object> song) {
		long plays = 0;
		for (Map<String, Object> mv : data.list("mvs")) {
			if (song.get("id").equals(mv.get("song")))
				plays += ((Number) mv.get("play_times")).longValue();
		}
		return plays;
	}

	/** A 240x240 PNG whose colour follows the artist's name; 404 for an unknown artist. */
	private StubServer.Reply artistPicture(String artist) throws IOException {
		Map<String, Object> a = artistRecord(artist);
		if (a == null)
			return new StubServer.Reply(404, "text/plain", new byte[0]);
		BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.getHSBColor((a.get("name").hashCode() & 0xff) / 255f, 0.5f, 0.7f));
		g.fillRect(0, 0, 240, 240);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return new StubServer.Reply(200, "image/png", png.toByteArray());
	}

	private Map<String, Object> report(Request req) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		String type = req.param("type", "");
		if (song(req.param("md5sum", "")) == null || !(type.equals("lyric") || type.equals("pic") || type.equals("listen"))) {
			reply.put("status", 0);
			reply.put("msg", "no such song or kind of error");
			return reply;
		}
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("md5sum", req.param("md5sum", ""));
		r.put("type", type);
		r.put("uuid", req.param("uuid", ""));
		reports.add(r);
		reply.put("status", 1);
		return reply;
	}
}
