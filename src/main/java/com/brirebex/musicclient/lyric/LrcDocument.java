package com.brirebex.musicclient.lyric;

import android.content.Context;

import com.brirebex.musicclient.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A parsed LRC lyric file: its timed lines in time order.
 * <p>
 * Each text line may start with one or more time tags such as [01:02.50]; every time tag makes
 * one lyric line with the text behind the tags. Tags that start with a letter ([ti:...],
 * [ar:...]) are file information and are skipped.
 */
public class LrcDocument {

	/**
	 * Why the last load failed, for the lyric view to show instead of lines.
	 */
	private static String errorText;

	/** Start of each line in milliseconds, ascending. */
	private final int[] times;
	private final String[] texts;

	private LrcDocument(List<Line> lines) {
		times = new int[lines.size()];
		texts = new String[lines.size()];
		for (int i = 0; i < lines.size(); i++) {
			times[i] = lines.get(i).time;
			texts[i] = lines.get(i).text;
		}
	}

	/**
	 * Reads and parses the LRC file at path.
	 *
	 * @return the document, or null when the file is missing, unreadable, empty or not LRC; then
	 *         {@link #getErrorText()} tells why
	 */
	public static LrcDocument load(Context context, String path) {
		try {
			LrcDocument document = parse(read(path));
			errorText = null;
			return document;
		} catch (LrcIoException e) {
			errorText = context.getString(R.string.lrc_file_not_found);
		} catch (LrcEmptyException e) {
			errorText = e.getMessage();
		} catch (LrcSyntaxException e) {
			errorText = e.getMessage();
		} catch (LrcTagException e) {
			errorText = e.getMessage();
		}
		return null;
	}

	/**
	 * The reason of the last failed {@link #load}. When the last load succeeded or none ran there
	 * is none to give: it throws, and the lyric view shows its own not-found text instead.
	 */
	public static String getErrorText() {
		if (errorText == null) {
			throw new IllegalStateException("no failed lyric load");
		}
		return errorText;
	}

	public int getLineCount() {
		return texts.length;
	}

	public String getLineText(int index) {
		return texts[index];
	}

	/**
	 * The line being sung at the given time.
	 *
	 * @param time play position in milliseconds
	 * @return index of the last line that starts at or before time, -1 before the first line
	 */
	public int findLineIndex(int time) {
		int found = -1;
		for (int i = 0; i < times.length && times[i] <= time; i++) {
			found = i;
		}
		return found;
	}

	private static List<String> read(String path) throws LrcIoException {
		if (path == null || !new File(path).isFile()) {
			throw new LrcIoException("no lyric file: " + path);
		}
		List<String> rows = new ArrayList<String>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
			String row;
			while ((row = reader.readLine()) != null) {
				rows.add(row);
			}
		} catch (IOException e) {
			throw new LrcIoException(e.toString());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return rows;
	}

	private static LrcDocument parse(List<String> rows)
			throws LrcEmptyException, LrcSyntaxException, LrcTagException {
		List<Line> lines = new ArrayList<Line>();
		boolean hasContent = false;
		for (int n = 0; n < rows.size(); n++) {
			String row = rows.get(n);
			// A UTF-8 byte order mark comes through as the first character of the file.
			if (n == 0 && row.length() > 0 && row.charAt(0) == '\uFEFF') {
				row = row.substring(1);
			}
			row = row.trim();
			if (row.length() == 0) {
				continue;
			}
			hasContent = true;
			List<Integer> rowTimes = new ArrayList<Integer>();
			int pos = 0;
			while (pos < row.length() && row.charAt(pos) == '[') {
				int end = row.indexOf(']', pos);
				if (end < 0) {
					throw new LrcSyntaxException("unclosed tag in line " + (n + 1));
				}
				String tag = row.substring(pos + 1, end).trim();
				if (tag.length() > 0 && Character.isDigit(tag.charAt(0))) {
					int time = parseTime(tag);
					if (time < 0) {
						throw new LrcSyntaxException("bad time tag [" + tag + "] in line " + (n + 1));
					}
					rowTimes.add(time);
				}
				pos = end + 1;
			}
			String text = row.substring(pos).trim();
			for (Integer time : rowTimes) {
				lines.add(new Line(time, text));
			}
		}
		if (!hasContent) {
			throw new LrcEmptyException("lyric file is empty");
		}
		if (lines.isEmpty()) {
			throw new LrcTagException("lyric file has no time tags");
		}
		// Stable sort: lines with the same time keep their file order.
		Collections.sort(lines, new Comparator<Line>() {
			@Override
			public int compare(Line a, Line b) {
				return a.time < b.time ? -1 : (a.time > b.time ? 1 : 0);
			}
		});
		return new LrcDocument(lines);
	}

	/**
	 * "mm:ss", "mm:ss.x", "mm:ss.xx" or "mm:ss.xxx" to milliseconds; -1 when the tag has another
	 * form.
	 */
	private static int parseTime(String tag) {
		int colon = tag.indexOf(':');
		if (colon <= 0) {
			return -1;
		}
		String minutes = tag.substring(0, colon);
		String seconds = tag.substring(colon + 1);
		String fraction = "";
		int dot = seconds.indexOf('.');
		if (dot >= 0) {
			fraction = seconds.substring(dot + 1);
			seconds = seconds.substring(0, dot);
		}
		if (!isDigits(minutes) || !isDigits(seconds) || seconds.length() > 2
				|| fraction.length() > 3 || (dot >= 0 && !isDigits(fraction))) {
			return -1;
		}
		int millis = 0;
		if (fraction.length() > 0) {
			// ".5" is 500 ms, ".05" 50 ms, ".005" 5 ms.
			millis = Integer.parseInt(fraction);
			for (int i = fraction.length(); i < 3; i++) {
				millis *= 10;
			}
		}
		return (Integer.parseInt(minutes) * 60 + Integer.parseInt(seconds)) * 1000 + millis;
	}

	private static boolean isDigits(String value) {
		if (value.length() == 0 || value.length() > 6) {
			return false;
		}
		for (int i = 0; i < value.length(); i++) {
			if (!Character.isDigit(value.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	private static class Line {
		final int time;
		final String text;

		Line(int time, String text) {
			this.time = time;
			this.text = text;
		}
	}
}
