// Part of the stand-in for the app's servers: text search (ActivityTextSearch).
//   v4/search/suggest  kw -> the keywords that contain kw (song names, artists, albums of the data
//                      set), as a JSON array, the ones searched most often before first, at most 10;
//                      with "result" (the app's report of a typed or picked suggestion) the report
//                      is counted: {"status":1}
//   v4/search/text     kw[, start, limit] -> the songs whose name, artist or album contains kw, as a
//                      JSON array of {id, name, artist_name, album, md5sum, duration} (the shape of
//                      the recognition result), the songs opened most often from a search first,
//                      limit (20) from start; [] when none matches or kw is empty; with "md5sum"
//                      (the app's report of an opened result) the opening is counted: {"status":1}
// Matching ignores case. The counts are kept in memory while the server runs.
package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class SearchRoutes implements StubServer.Route {
	static final String SUGGEST = "/v4/search/suggest";
	static final String TEXT = "/v4/search/text";
	private static final int SUGGESTIONS = 10;
	private static final int PAGE = 20;

	private final DataSet data;
	/** keyword (lower case) -> how often it was searched */
	private final Map<String, Integer> searched = new ConcurrentHashMap<String, Integer>();
	/** md5sum -> how often the song was opened from a search */
	private final Map<String, Integer> opened = new ConcurrentHashMap<String, Integer>();

	SearchRoutes(StubServer server) {
		data = server.data;
		server.route(this, SUGGEST, TEXT);
	}

	@Override
	public StubServer.Reply answer(Request req) throws IOException {
		String kw = req.param("kw", "").trim();
		if (req.path.equals(SUGGEST)) {
			if (!req.param("result", "").isEmpty())
				return done();
			return StubServer.Reply.json(suggest(kw.toLowerCase()));
		}
		String md5 = req.param("md5sum", "");
		if (!md5.isEmpty()) {
			opened.merge(md5, 1, Integer::sum);
			return done();
		}
		if (kw.isEmpty())
			return StubServer.Reply.json(new ArrayList<Object>());
		searched.merge(kw.toLowerCase(), 1, Integer::sum);
		return StubServer.Reply.json(search(kw.toLowerCase(), (int) req.longParam("start", 0), (int) req.longParam("limit", PAGE)));
	}

	private static StubServer.Reply done() throws IOException {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("status", 1);
		return StubServer.Reply.json(reply);
	}

	private List<String> suggest(String kw) {
		LinkedHashSet<String> words = new LinkedHashSet<String>();
		if (!kw.isEmpty())
			for (Map<String, Object> song : data.list("songs"))
				for (String field : new String[] { "name", "artist", "album" }) {
					String word = String.valueOf(song.get(field));
					if (word.toLowerCase().contains(kw))
						words.add(word);
				}
		List<String> list = new ArrayList<String>(words);
		// a stable sort: equally often searched words keep the data set's order
		Collections.sort(list, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				return searched.getOrDefault(b.toLowerCase(), 0) - searched.getOrDefault(a.toLowerCase(), 0);
			}
		});
		return list.subList(0, Math.min(SUGGESTIONS, list.size()));
	}

	private List<Object> search(String kw, int start, int limit) {
		List<Map<String, Object>> songs = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> song : data.list("songs"))
			if (matches(song, kw))
				songs.add(song);
		Collections.sort(songs, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return opened.getOrDefault(b.get("md5sum"), 0) - opened.getOrDefault(a.get("md5sum"), 0);
			}
		});
		List<Object> page = new ArrayList<Object>();
		for (int i = Math.max(0, start); i < songs.size() && page.size() < limit; i++) {
			Map<String, Object> song = songs.get(i);
			Map<String, Object> track = new LinkedHashMap<String, Object>();
			track.put("id", song.get("id"));
			track.put("name", song.get("name"));
			track.put("artist_name", song.get("artist"));
			track.put("album", song.get("album"));
			track.put("md5sum", song.get("md5sum"));
			track.put("duration", song.get("duration"));
			page.add(track);
		}
		return page;
	}

	private static boolean matches(Map<String, Object> song, String kw) {
		for (String field : new String[] { "name", "artist", "album" })
			if (String.valueOf(song.get(field)).toLowerCase().contains(kw))
				return true;
		return false;
	}
}
