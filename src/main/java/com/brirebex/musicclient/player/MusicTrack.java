package com.brirebex.musicclient.player;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a {@link Playlist}. type tells the engine where the sound comes from: 1 a local
 * file, 3 a downloaded stream, 5 a humming clip that always plays online from path; other types
 * take their URL from {@link PlayerEngine#urlProvider}.
 * <p>
 * id is the key the player files the track under (cache names, Playlist.indexOfTrack); plaza
 * screens put the topic id there, so getTopicId is the same value. musicId is the song the track
 * plays. Older screens use other names for the same fields (getMusicID, getTrackId,
 * getMusicPath, setUrl, getSourceType, getPlayMode); they read and write the same values.
 */
public class MusicTrack implements Parcelable {
	public static final Parcelable.Creator<MusicTrack> CREATOR = new TrackCreator();

	// Filled directly by TrackCreator, in the order writeToParcel writes them.
	String id;
	String title;
	String artist;
	String album;
	long duration;
	String path;
	String cover;
	String url;
	int type;
	String lyric;

	/**
	 * Not in the parcel: TrackCreator reads no slot for it, so a track that went through a
	 * Parcel comes back without it.
	 */
	private String musicId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTopicId() {
		return id;
	}

	public void setTopicId(String topicId) {
		this.id = topicId;
	}

	public String getMusicId() {
		return musicId;
	}

	public String getTrackId() {
		return musicId;
	}

	public void setMusicId(String musicId) {
		this.musicId = musicId;
	}

	public void setMusicID(String musicId) {
		this.musicId = musicId;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * The download list files a song under this name.
	 */
	public String getName() {
		return title;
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

	/**
	 * Milliseconds; 0 when unknown, in which case the engine asks the media player.
	 */
	public long getDuration() {
		return duration;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setMusicPath(String path) {
		this.path = path;
	}

	public void setUrl(String url) {
		this.path = url;
	}

	public int getType() {
		return type;
	}

	public int getSourceType() {
		return type;
	}

	public int getPlayMode() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Same order and types as TrackCreator.createTrack reads.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(artist);
		dest.writeString(album);
		dest.writeLong(duration);
		dest.writeString(path);
		dest.writeString(cover);
		dest.writeString(url);
		dest.writeInt(type);
		dest.writeString(lyric);
	}
}
