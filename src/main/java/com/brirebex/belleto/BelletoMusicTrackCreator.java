package com.brirebex.belleto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a BelletoMusicTrack from a parcel, reading the fields in the order writeToParcel wrote
 * them.
 */
class BelletoMusicTrackCreator implements Parcelable.Creator<BelletoMusicTrack> {

	@Override
	public BelletoMusicTrack createFromParcel(Parcel parcel) {
		BelletoMusicTrack track = new BelletoMusicTrack();
		track.setTitle(parcel.readString());
		track.setTrackId(parcel.readString());
		track.setArtist(parcel.readString());
		track.setAlbum(parcel.readString());
		track.setTimestamp(parcel.readLong());
		track.setScore(parcel.readDouble());
		track.setSize(parcel.readLong());
		return track;
	}

	@Override
	public BelletoMusicTrack[] newArray(int size) {
		return new BelletoMusicTrack[size];
	}
}
