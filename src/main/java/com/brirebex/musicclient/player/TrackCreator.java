/*
 * Rebuilds a MusicTrack from a Parcel by reading ten fields in a fixed order, which must match the
 * order they were written in; newArray just allocates.
 */
package com.brirebex.musicclient.player;

import android.os.Parcel;
import android.os.Parcelable;

class TrackCreator implements Parcelable.Creator<MusicTrack> {

	public MusicTrack createTrack(Parcel in) {
		MusicTrack track = new MusicTrack();
		track.id = in.readString();
		track.title = in.readString();
		track.artist = in.readString();
		track.album = in.readString();
		track.duration = in.readLong();
		track.path = in.readString();
		track.cover = in.readString();
		track.url = in.readString();
		track.type = in.readInt();
		track.lyric = in.readString();
		return track;
	}

	public MusicTrack[] newTrackArray(int size) {
		return new MusicTrack[size];
	}

	@Override
	public MusicTrack createFromParcel(Parcel in) {
		return createTrack(in);
	}

	@Override
	public MusicTrack[] newArray(int size) {
		return newTrackArray(size);
	}

}
