/*
 * Turns JSON text into track arrays and banner lists. parseTracks builds one track per element
 * through parseTrack, where each field has its own try, so a missing or mistyped field takes a
 * default without losing the others.
 */
package com.d.a.recognition;

import com.brirebex.musicclient.api.BannerItem;
import com.brirebex.musicclient.record.BelletoMusicTrack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TrackParser {

	/** Expects a JSON string containing an array of objects and
	 * returns an array containing their corresponding tracks.
	 */
	public static BelletoMusicTrack[] parseTracks(String tracksJsonStr) {
		// Stays null when the text is not a JSON array, so callers must check for null.
		BelletoMusicTrack[] tracks = null;
		try {
			JSONArray jsonTracks = new JSONArray(tracksJsonStr);
			int len = jsonTracks.length();
			tracks = new BelletoMusicTrack[len];
			for (int i = 0; i < len; i++) {
				// A non-object element throws here, and the partly filled array is returned with
				// this slot and later ones null.
				tracks[i] = parseTrack(jsonTracks.getJSONObject(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tracks;
	}

	/** Expects a JSON array of banners (title, artist_name, pic_url, url, type); a reply that is
	 * not such an array gives an empty list.
	 */
	public static List<BannerItem> parseBanners(String bannersJsonStr) {
		// A failure on one element keeps the banners parsed before it, e.g. a bad third element
		// returns two.
		List<BannerItem> banners = new ArrayList<BannerItem>();
		try {
			JSONArray jsonBanners = new JSONArray(bannersJsonStr);
			for (int i = 0; i < jsonBanners.length(); i++) {
				JSONObject jsonObj = jsonBanners.getJSONObject(i);
				BannerItem banner = new BannerItem();
				banner.setTitle(jsonObj.optString("title"));
				banner.setArtist(jsonObj.optString("artist_name"));
				banner.setPicUrl(jsonObj.optString("pic_url"));
				banner.setUrl(jsonObj.optString("url"));
				banner.setTag(jsonObj.optString("type"));
				banners.add(banner);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return banners;
	}

	protected static BelletoMusicTrack parseTrack(JSONObject jsonObj) {
		BelletoMusicTrack track = new BelletoMusicTrack();
		try {
			track.setId(jsonObj.getString("id"));
		} catch (Exception e) {
			// A missing id becomes the string "0", not empty like the text fields.
			track.setId("0");
		}
		try {
			track.setName(jsonObj.getString("name"));
		} catch (Exception e) {
			track.setName("");
		}
		try {
			track.setArtistName(jsonObj.getString("artist_name"));
		} catch (Exception e) {
			track.setArtistName("");
		}
		try {
			track.setAlbum(jsonObj.getString("album"));
		} catch (Exception e) {
			track.setAlbum("");
		}
		try {
			track.setMd5sum(jsonObj.getString("md5sum"));
		} catch (Exception e) {
			track.setMd5sum("");
		}
		try {
			// getLong also accepts a numeric string, e.g. "1200" gives 1200; anything else falls
			// back to 0.
			track.setPlayOffset(jsonObj.getLong("play_offset"));
		} catch (Exception e) {
			track.setPlayOffset(0L);
		}
		try {
			track.setRating(jsonObj.getDouble("rating"));
		}catch(Exception e){
			// A missing or non-numeric rating becomes -1, so it differs from a stored 0.
			track.setRating((double)-1);
		}

		try {
			track.setDuration(jsonObj.getLong("duration"));
		}catch(Exception e){
			track.setDuration(0L);
		}

		return track;
	}

}
