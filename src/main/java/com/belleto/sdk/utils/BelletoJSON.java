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
				JSONObject o = array.getJSONObject(i);
				BelletoMusicTrack track = new BelletoMusicTrack();
				track.setTitle(o.optString("name"));
				track.setArtist(o.optString("artist_name"));
				track.setAlbum(o.optString("album"));
				track.setTrackId(o.optString("md5sum"));
				track.setTimestamp(o.optLong("play_offset"));
				track.setScore(o.optDouble("rating", 0));
				track.setSize(o.optLong("duration"));
				tracks[i] = track;
			}
			return tracks;
		} catch (JSONException e) {
			return new BelletoMusicTrack[0];
		}
	}
}
