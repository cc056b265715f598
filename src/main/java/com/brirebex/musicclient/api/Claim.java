/*
 * Models one recognized-song result read from server JSON and turns it into a playable MusicTrack.
 * Two static parsers accept different response shapes: one reads entries under data.results, the
 * other reads them directly from a data array, and only the second fills the audio URL. Both skip
 * entries without a meta object and drop any whose title ends up empty. When the expected keys are
 * absent, callers get an empty list rather than null.
 */
package com.brirebex.musicclient.api;

import android.text.TextUtils;

import com.brirebex.musicclient.player.MusicTrack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Claim {
	private String title;
	private String artist;
	private String album;
	private long time;
	private int score;
	private String md5;
	private String mAudioUrl;
	
	
	
	public String getmAudioUrl() {
		return mAudioUrl;
	}

	public void setmAudioUrl(String mAudioUrl) {
		this.mAudioUrl = mAudioUrl;
	}

	public String getTitle(){
		return title;
	}
	
	public void setTitle(String mTitle){
		this.title = mTitle;
	}
	
	public String getArtist(){
		return artist;
	}
	
	public void setArtist(String mArtist){
		this.artist = mArtist;
	}
	
	public String getAlbum(){
		return album;
	}
	
	public void setAlbum(String mAlbum){
		this.album = mAlbum;
	}

	public String getMd5(){
		return md5;
	}
	
	public void setMd5(String mMd5){
		this.md5 = mMd5;
	}
	
	public long getTime(){
		return time;
	}
	
	public void setTime(long time){
		this.time = time;
	}
	
	public int getScore(){
		return score;
	}
	
	public void setScore(int score){
		this.score = score;
	}
	
	
	
	/**
	 * Copies title, artist, md5 (as the music ID) and audio URL into a new MusicTrack tagged with
	 * type 5, the same type code HummingSong.getMusicTrack uses. Album, time and score are not
	 * carried over.
	 */
	public static MusicTrack getMusicTrack(Claim claim){
        MusicTrack track = new MusicTrack();
        track.setTitle(claim.getTitle());
        track.setArtist(claim.getArtist());
        track.setMusicID(claim.getMd5());
        track.setType(5);
        track.setMusicPath(claim.getmAudioUrl());
        return track;
    }
	
	/**
	 * Parse json to get common list.
	 *
	 * @param json json data
	 */
	public static List<Claim> parseJsonFromCommonList(JSONObject json) {

		// Missing fields default to "" or 0, so a Claim is kept only when meta carries a non-empty
		// title. Example: results [{"meta":{"title":"A"},"score":80},{"meta":{"title":""}}] yields
		// one Claim titled "A" with score 80 and md5 "".
		List<Claim> claims = new ArrayList<Claim>();

		JSONObject data = json.optJSONObject("data");
		if (data == null) {
			return claims;
		}

		JSONArray results = data.optJSONArray("results");
		if (results == null) {
			return claims;
		}

		for (int ii = 0; ii < results.length(); ++ii) {
			JSONObject entry = results.optJSONObject(ii);

			JSONObject meta = entry.optJSONObject("meta");
			if (meta == null) {
				continue;
			}

			Claim listItem = new Claim();
			listItem.setAlbum(meta.optString("album",""));
			listItem.setArtist(meta.optString("artist",""));
			listItem.setTitle(meta.optString("title",""));
			listItem.setTime(entry.optLong("time", 0));
			listItem.setMd5(entry.optString("md5sum",""));
			listItem.setScore(entry.optInt("score", 0));
			
			if (!TextUtils.isEmpty(listItem.getTitle())) {
				claims.add(listItem);
			}
		}

		return claims;
	}
	
	/**
	 * Filters the same way as parseJsonFromCommonList, but the entries sit in a top-level data
	 * array. Each entry's audio_url is kept so getMusicTrack can give the track a playable path.
	 */
	public static List<Claim> parseJsonFromCommonListHumming(JSONObject json) {

		List<Claim> claims = new ArrayList<Claim>();

		JSONArray data = json.optJSONArray("data");
		if (data == null) {
			return claims;
		}


		for (int ii = 0; ii < data.length(); ++ii) {
			JSONObject entry = data.optJSONObject(ii);

			JSONObject meta = entry.optJSONObject("meta");
			if (meta == null) {
				continue;
			}

			Claim listItem = new Claim();
			listItem.setAlbum(meta.optString("album",""));
			listItem.setArtist(meta.optString("artist",""));
			listItem.setTitle(meta.optString("title",""));
			listItem.setTime(entry.optLong("time", 0));
			listItem.setMd5(entry.optString("md5sum",""));
			listItem.setmAudioUrl(entry.optString("audio_url", ""));
			listItem.setScore(entry.optInt("score", 0));
			
			if (!TextUtils.isEmpty(listItem.getTitle())) {
				claims.add(listItem);
			}
		}

		return claims;
	}

}
