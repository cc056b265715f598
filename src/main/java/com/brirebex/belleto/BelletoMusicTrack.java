/*
 * Holds one music track's title, id, artist, album, timestamp, score and size, filled through
 * setters and sent between components as a Parcelable. writeToParcel flattens every field in a
 * fixed order, which CREATOR's reader has to mirror.
 */
package com.brirebex.belleto;

import android.os.Parcel;
import android.os.Parcelable;

public class BelletoMusicTrack implements Parcelable {
	public static final Parcelable.Creator CREATOR = new BelletoMusicTrackCreator();

	private String artist;
	private String album;
	private long timestamp;
	private String trackId;
	private String title;
	private double score;
	private long size;

	public final String getTitle() {
		return title;
	}

	public final void setScore(double score) {
		this.score = score;
	}

	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getTrackId() {
		return trackId;
	}

	public final void setSize(long size) {
		this.size = size;
	}

	public final void setTrackId(String trackId) {
		this.trackId = trackId;
	}

	public final String getArtist() {
		return artist;
	}

	public final void setArtist(String artist) {
		this.artist = artist;
	}

	public final String getAlbum() {
		return album;
	}

	public final void setAlbum(String album) {
		this.album = album;
	}

	public int describeContents() {
		return 0;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public final double getScore() {
		return score;
	}

	/**
	 * The parcel layout is four strings (title, trackId, artist, album), then a long, a double and
	 * a long. Any reader must consume them in exactly this order and with these types, or later
	 * values are read from the wrong bytes.
	 */
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(this.title);
		parcel.writeString(this.trackId);
		parcel.writeString(this.artist);
		parcel.writeString(this.album);
		parcel.writeLong(this.timestamp);
		parcel.writeDouble(this.score);
		parcel.writeLong(this.size);
	}
}
