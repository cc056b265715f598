package com.belleto.sdk.utils;

import com.brirebex.belleto.BelletoMusicTrack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The matches of a recognition reply (a JSON array of songs: name, artist_name, album, md5sum,
 * play_offset, rating, duration) as tracks; none for a reply that is no such array.
 */
public class BelletoJSON {

	public static BelletoMusicTrack[] GetJSONString(String json) {
		try {
			JSONArray array = new JSONArray(json);
			BelletoMusicTrack[] tracks = new BelletoMusicTrack[array.length()];
			for (int i = 0; i < array.length(); i++) {
				JSONObject song = array.getJSONObject(i);
				BelletoMusicTrack track = new BelletoMusicTrack();
				track.setTitle(song.optString("name"));
				track.setArtist(song.optString("artist_name"));
				track.setAlbum(song.optString("album"));
				track.setTrackId(song.optString("md5sum"));
				track.setTimestamp(song.optLong("play_offset"));
				track.setScore(song.optDouble("rating", 0));
				track.setSize(song.optLong("duration"));
				tracks[i] = track;
			}
			return tracks;
		} catch (JSONException e) {
			return new BelletoMusicTrack[0];
		}
	}
}
