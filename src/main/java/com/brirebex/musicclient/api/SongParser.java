package com.brirebex.musicclient.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SongParser {
	/**
	 * json must not be null; a missing "results" gives an empty list. Missing strings become ""
	 * and a missing playTimes becomes 0.
	 */
	public static List<SongInfo> parseResults(JSONObject json) {
		List<SongInfo> songs = new ArrayList<SongInfo>();
		JSONArray resultsArray = json.optJSONArray("results");
		if (resultsArray != null) {
			for (int i = 0; i < resultsArray.length(); i++) {
				JSONObject jsong = resultsArray.optJSONObject(i);
				SongInfo song = new SongInfo();
				song.setItemCode(jsong.optString("itemCode"));
				song.setTitle(jsong.optString("title"));
				song.setBigPicUrl(jsong.optString("bigPicUrl"));
				song.setPubDate(jsong.optString("pubDate"));
				song.setPlayTimes(jsong.optInt("playTimes"));
				song.setPicUrl(jsong.optString("picUrl"));
				songs.add(song);
			}
		}
		return songs;
	}
}
