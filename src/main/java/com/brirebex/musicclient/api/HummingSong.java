/*
 * Represents one hummed recording together with the user who uploaded it, built from two server
 * response shapes and converted into MusicTrack or BelletoMusicTrack. parseJsonHummingSongs lists
 * recordings of one known song, so every item takes its title and artist from the passed record
 * and its uploader details from each entry's meta. parseJsonFromCommonListHumming lists one user's
 * recordings: the caller's icon, name and uid are copied onto every item, while title and artist
 * come from meta. Both return an empty list instead of null when their outer container is missing.
 */
package com.brirebex.musicclient.api;

import android.text.TextUtils;

import com.brirebex.musicclient.player.MusicTrack;
import com.brirebex.musicclient.record.BelletoMusicTrack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HummingSong {
	private String uid;
	private String name;
	private String iconUrl;
	private String title;
	private String artist;
	private long time;
	private String md5;
	private String audio_url;
	private int score;
	private int duration;
	
	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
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
	public long getTime(){
		return time;
	}
	
	public void setTime(long time){
		this.time = time;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getUid() {
		return uid;
	}
	
	public void setUid(String uid) {
		this.uid = uid;
	}
	
	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	
	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}
	
	public String getAudio_url() {
		return audio_url;
	}

	public void setAudio_url(String audio_url) {
		this.audio_url = audio_url;
	}
	
	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}
	
	
	/**
	 * Reads the top-level results array and takes the md5 from hum_md5 rather than md5sum. Unlike
	 * the other parser, it keeps entries even without meta or title, leaving uid, name and icon
	 * null in that case.
	 */
	public static List<HummingSong> parseJsonHummingSongs(JSONObject json, BelletoMusicTrack record) {

		List<HummingSong> belletoMusicTracks = new ArrayList<HummingSong>();
		
		if (json == null) {
			return belletoMusicTracks;
		}
		

		JSONArray results = json.optJSONArray("results");

		for (int ii = 0; ii < results.length(); ++ii) {
			JSONObject entry = results.optJSONObject(ii);

			HummingSong item = new HummingSong();
			item.setAudio_url(entry.optString("audio_url", ""));
			item.setMd5(entry.optString("hum_md5", ""));
			item.setScore(entry.optInt("score", 0));
			// Every item shares the record's name and artist, so the list reads as takes of one
			// song; record must be non-null.
			item.setTitle(record.getName());
			item.setArtist(record.getArtist());
			item.setTime(entry.optLong("time",0));
			item.setDuration(entry.optInt("duration",0));
			JSONObject meta = entry.optJSONObject("meta");
			if(meta != null){
				item.setUid(meta.optString("uid",""));
				item.setName(meta.optString("nickname", ""));
				item.setIconUrl(meta.optString("photourl", ""));
			}

			belletoMusicTracks.add(item);
		}

		return belletoMusicTracks;
	}
	
	/**
	 * Parse json to get common list.
	 *
	 * @param json json data
	 */
	public static List<HummingSong> parseJsonFromCommonListHumming(JSONObject json,String userIcon,String userName,String uid) {

		List<HummingSong> list = new ArrayList<HummingSong>();

		JSONObject data = json.optJSONObject("data");
		JSONArray results = data == null ? null : data.optJSONArray("results");
		// Returns the empty list if data or its results array is absent. Entries without meta, and
		// those whose title resolves to "", are skipped below.
		if (data == null || results == null || data == null) {
			return list;
		}

		for (int ii = 0; ii < results.length(); ++ii) {
			JSONObject entry = results.optJSONObject(ii);
			if(entry == null){
				continue;
			}
			JSONObject meta = entry.optJSONObject("meta");
			if (meta == null) {
				continue;
			}

			HummingSong listItem = new HummingSong();
			listItem.setArtist(meta.optString("artist",""));
			listItem.setTitle(meta.optString("title",""));
			listItem.setTime(entry.optLong("time", 0));
			listItem.setMd5(entry.optString("md5sum",""));
			listItem.setAudio_url(entry.optString("audio_url",""));
			listItem.setScore(entry.optInt("score", 0));
			// The supplied user details are copied as given onto every item, because uploader
			// fields are not read from the entry in this parser.
			listItem.setIconUrl(userIcon);
			listItem.setName(userName);
			listItem.setUid(uid);
			listItem.setDuration(entry.optInt("duration",0));
			if (!TextUtils.isEmpty(listItem.getTitle())) {
				list.add(listItem);
			}
		}

		return list;
	}
	
	
	/**
	 * Puts the uploader nickname, not the song artist, into the track's artist field. It uses the
	 * recording md5 as the music ID and tags the track with type 5, the same type code as
	 * Claim.getMusicTrack.
	 */
	public static MusicTrack getMusicTrack(HummingSong record){
        MusicTrack track = new MusicTrack();
        track.setTitle(record.getTitle());
        track.setArtist(record.getName());
        track.setMusicID(record.getMd5());
        track.setType(5);
        track.setMusicPath(record.getAudio_url());
        return track;
    }
	
	/**
	 * Keeps only the title, the uploader nickname as artist, and the md5; audio URL, score and
	 * duration are dropped.
	 */
	public static BelletoMusicTrack getBelletoMusicTrack(HummingSong music){
		BelletoMusicTrack track = new BelletoMusicTrack();
		track.setName(music.getTitle());
		track.setArtist(music.getName());
		track.setMd5(music.getMd5());
		return track;
	}
}
