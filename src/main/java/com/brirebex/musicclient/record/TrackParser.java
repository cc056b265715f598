package com.brirebex.musicclient.record;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The songs of a list reply: its "contents" array, each song read as com.d.a.recognition.TrackParser
 * reads one (id, name, artist_name, album, md5sum, ...); none when the reply holds no such array.
 */
public class TrackParser {

	public static List<BelletoMusicTrack> parseTracks(JSONObject reply) {
		JSONArray songs = reply.optJSONArray("contents");
		if (songs == null) {
			return new ArrayList<BelletoMusicTrack>();
		}
		return Arrays.asList(com.d.a.recognition.TrackParser.parseTracks(songs.toString()));
	}
}
