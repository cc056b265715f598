// Part of the stand-in for the app's servers: the data set of stubs/data/, read once at start.
// Each <name>.json there (songs, artists, mvs, charts, apps, banners, news, config) is kept under
// its name; the songs' reference clips stay files under stubs/data/clips/.
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class DataSet {
	private final Map<String, Object> files = new HashMap<String, Object>();

	DataSet(File dir) throws IOException {
		File[] list = dir.listFiles();
		if (list == null)
			throw new IOException("no data set in " + dir.getAbsolutePath());
		for (File f : list) {
			String name = f.getName();
			if (name.endsWith(".json"))
				files.put(name.substring(0, name.length() - 5),
						Json.parse(new String(Files.readAllBytes(f.toPath()), "UTF-8")));
		}
	}

	/** The records of a file that holds a JSON array, e.g. list("songs"). */
	@SuppressWarnings("unchecked")
	List<Map<String, Object>> list(String name) {
		return (List<Map<String, Object>>) files.get(name);
	}

	/** A file that holds one JSON object, e.g. object("config"). */
	@SuppressWarnings("unchecked")
	Map<String, Object> object(String name) {
		return (Map<String, Object>) files.get(name);
	}

	/** The record of list(name) whose "id" is id, or null. */
	Map<String, Object> byId(String name, Object id) {
		if (id == null)
			return null;
		for (Map<String, Object> record : list(name)) {
			if (String.valueOf(id).equals(String.valueOf(record.get("id"))))
				return record;
		}
		return null;
	}
}
