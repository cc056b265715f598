/*
 * Holds one hum recording entry and converts JSON responses and player tracks. parseHumResults
 * reads the hums for one known song: title and artist come from that song, and the user from each
 * entry's meta. parseSearchResults reads data.results for one known user: title and artist come
 * from each meta, and the user comes from its arguments. toMusicTrack turns an entry into a type 5
 * MusicTrack whose id is the hum md5, which is what the player and the list adapter match on.
 */
package com.brirebex.musicclient.api;

import android.text.TextUtils;

import com.brirebex.musicclient.player.MusicTrack;
import com.brirebex.musicclient.record.BelletoMusicTrack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HumTrackParser {

	private String title;
	private String artist;
	private String nickname;
	private String photoUrl;
	private String uid;
	private String humMd5;
	private String audioUrl;
	private int score;
	private long time;
	private int duration;
	
	/**
	 * A null json or a missing results array gives an empty list. Title and artist come from song for every entry,
	 * and user details from each entry's meta.
	 */
	public static List<HumTrackParser> parseHumResults(JSONObject json, BelletoMusicTrack song){
		List<HumTrackParser> humTracks = new ArrayList<HumTrackParser>();
		if(json == null){
			return humTracks;
		}
		JSONArray humData = json.optJSONArray("results");
		if(humData == null){
			return humTracks;
		}
		// The results array's entries are expected to be objects.
		for(int i = 0;i < humData.length(); i++){
			JSONObject entry = humData.optJSONObject(i);
			HumTrackParser humTrack = new HumTrackParser();
			// Absent fields become empty strings or 0, so every entry is added, even one with no
			// md5 or audio URL.
			humTrack.setAudioUrl(entry.optString("audio_url", ""));
			humTrack.setHumMd5(entry.optString("hum_md5", ""));
			humTrack.setScore(entry.optInt("score", 0));
			humTrack.setTitle(song.getTitle());
			humTrack.setArtist(song.getArtist());
			humTrack.setTime(entry.optLong("time", 0));
			humTrack.setDuration(entry.optInt("duration", 0));
			JSONObject meta = entry.optJSONObject("meta");
			// Without meta, uid, nickname and photo URL stay null rather than empty. The adapter's
			// TextUtils.isEmpty checks treat null and empty alike.
			if(meta != null){
				humTrack.setUid(meta.optString("uid", ""));
				humTrack.setNickname(meta.optString("nickname", ""));
				humTrack.setPhotoUrl(meta.optString("photourl", ""));
			}
			humTracks.add(humTrack);
		}
		return humTracks;
	}
	
	
	/**
	 * json must not be null. Expects {data: {results: [...]}}; a missing data object or results
	 * array gives an empty list. Entries that are not objects, or that lack meta, are skipped.
	 * Here the hum md5 is read from md5sum, not from hum_md5 as in parseHumResults.
	 */
	public static List<HumTrackParser> parseSearchResults(JSONObject json, String photoUrl, String nickname, String uid){
		List<HumTrackParser> humTracks = new ArrayList<HumTrackParser>();
		JSONObject results = json.optJSONObject("data");
		JSONArray resultsArr = results != null ? results.optJSONArray("results") : null;
		if(results == null || resultsArr == null || results == null){
			return humTracks;
		}
		for(int i = 0; i < resultsArr.length(); i++){
			JSONObject song = resultsArr.optJSONObject(i);
			if(song == null){
				continue;
			}
			JSONObject meta = song.optJSONObject("meta");
			if(meta == null){
				continue;
			}
			HumTrackParser claimSong = new HumTrackParser();
			claimSong.setArtist(meta.optString("artist", ""));
			claimSong.setTitle(meta.optString("title", ""));
			claimSong.setTime(song.optLong("time", 0));
			claimSong.setHumMd5(song.optString("md5sum", ""));
			claimSong.setAudioUrl(song.optString("audio_url", ""));
			claimSong.setScore(song.optInt("score", 0));
			// Every kept entry gets the same photoUrl, nickname and uid passed in by the caller.
			claimSong.setPhotoUrl(photoUrl);
			claimSong.setNickname(nickname);
			claimSong.setUid(uid);
			claimSong.setDuration(song.optInt("duration", 0));
			// Only entries with a non-empty title are kept.
			if(!TextUtils.isEmpty(claimSong.getTitle())){
				humTracks.add(claimSong);
			}
		}
		return humTracks;
	}
	
	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}
	
	public void setTime(long time) {
		this.time = time;
	}

	public void setTitle(String name) {
		this.title = name;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setArtist(String artist) {
		this.artist = artist;
	}
	
	public String getArtist() {
		return artist;
	}
	
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	public long getTime() {
		return time;
	}
	
	public void setUid(String uid) {
		this.uid = uid;
	}
	
	public String getNickname() {
		return nickname;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
	
	public String getUid() {
		return uid;
	}

	public void setHumMd5(String humMd5) {
		this.humMd5 = humMd5;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}
	
	public String getPhotoUrl() {
		return photoUrl;
	}

	public String getHumMd5() {
		return humMd5;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}
	
	/**
	 * The nickname becomes the track's artist and the hum md5 its id. Type 5 is the value
	 * HummingAdapter's callbacks and getView check for.
	 */
	public static MusicTrack toMusicTrack(HumTrackParser humTrackParser){
		MusicTrack track = new MusicTrack();
		track.setTitle(humTrackParser.getTitle());
		track.setArtist(humTrackParser.getNickname());
		track.setId(humTrackParser.getHumMd5());
		track.setType(5);
		track.setUrl(humTrackParser.getAudioUrl());
		return track;
	}
	
	/**
	 * Copies only the title, the nickname as artist, and the photo URL. The md5, audio URL and
	 * score are not carried over.
	 */
	public static BelletoMusicTrack toBelletoTrack(HumTrackParser humTrackParser){
		BelletoMusicTrack track = new BelletoMusicTrack();
		track.setTitle(humTrackParser.getTitle());
		track.setArtist(humTrackParser.getNickname());
		track.setPhotoUrl(humTrackParser.getPhotoUrl());
		return track;
	}
}
