/*
 * Turns a JSON reply's results array into SongInfo objects, one per array element, in array order;
 * a missing array gives an empty list.
 */
package com.brirebex.musicclient.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SongParser {
	public static List<SongInfo> parseResults(JSONObject json) {
		List<SongInfo> songs = new ArrayList<SongInfo>();
		JSONArray resultsArray = json.optJSONArray("results");
		if (resultsArray != null) {
			for (int i = 0; i < resultsArray.length(); i++) {
				JSONObject entry = resultsArray.optJSONObject(i);
				SongInfo song = new SongInfo();
				// optString and optInt without a default return "" and 0 for missing keys, so a
				// partial entry still yields a song.
				song.setItemCode(entry.optString("itemCode"));
				song.setTitle(entry.optString("title"));
				song.setBigPicUrl(entry.optString("bigPicUrl"));
				song.setPubDate(entry.optString("pubDate"));
				song.setPlayTimes(entry.optInt("playTimes"));
				song.setPicUrl(entry.optString("picUrl"));
				songs.add(song);
			}
		}
		return songs;
	}
}
