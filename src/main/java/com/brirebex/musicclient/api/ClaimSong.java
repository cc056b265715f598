/*
 * Holds one song match parsed from a JSON response: title, artist and album come from the entry's
 * meta object, and md5sum, time and score from the entry itself. parseResults builds the list; the
 * other methods are plain accessors.
 */
package com.brirebex.musicclient.api;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClaimSong {

	private String title;
	private String artist;
	private String album;
	private String md5sum;
	private long time;
	private int score;
	
	/**
	 * json must not be null. A missing data object or results array gives an empty list.
	 */
	public static List<ClaimSong> parseResults(JSONObject json){
		List<ClaimSong> claimSongs = new ArrayList<ClaimSong>();
		ClaimSong claimSong = null;
		// Expects the shape {data: {results: [{meta: {...}, time, md5sum, score}, ...]}}.
		JSONObject data = json.optJSONObject("data");
		JSONArray results = null;
		if(data != null){
			results = data.optJSONArray("results");
		}else{
			return claimSongs;
		}
		
		if(results != null){
			for(int i = 0; i < results.length(); i++){
				JSONObject song = results.optJSONObject(i);
				// Entries without meta are skipped. Missing string fields become empty strings and
				// missing numbers become 0.
				JSONObject meta = song.optJSONObject("meta");
				if(meta == null){
					continue;
				}
				claimSong = new ClaimSong();
				claimSong.setAlbum(meta.optString("album", ""));
				claimSong.setArtist(meta.optString("artist", ""));
				claimSong.setTitle(meta.optString("title", ""));
				claimSong.setTime(song.optLong("time", 0));
				claimSong.setMd5sum(song.optString("md5sum", ""));
				claimSong.setScore(song.optInt("score", 0));
				// Only entries with a non-empty title are kept, so a match whose meta has no title
				// is dropped after it has been built.
				if(!TextUtils.isEmpty(claimSong.getTitle())){
					claimSongs.add(claimSong);
				}
			}
		}
		return claimSongs;
	}
	
	public String getTitle() {
		return title;
	}

	public void setScore(int score) {
		this.score = score;
	}
	
	public void setTime(long time) {
		this.time = time;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getMd5sum() {
		return md5sum;
	}

	public void setMd5sum(String md5sum) {
		this.md5sum = md5sum;
	}

	public long getTime() {
		return time;
	}

	public int getScore() {
		return score;
	}
	
}
