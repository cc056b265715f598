/*
 * A Parcelable creator that rebuilds a Playlist from a Parcel by reading the current index, then a
 * track count, then that many MusicTrack parcelables, added in order.
 */
package com.brirebex.musicclient.player;

import android.os.Parcel;
import android.os.Parcelable;

class PlaylistCreator implements Parcelable.Creator {

    public Playlist readPlaylist(Parcel parcel) {
        Playlist playlist = new Playlist();
        // The reads must follow the writer's order: index, size, then tracks; a size of 0 gives an
        // empty playlist whose index is still set.
        playlist.currentIndex = parcel.readInt();
        int size = parcel.readInt();
        for (int i = 0; i < size; i++) {
            playlist.addTrack((MusicTrack) (parcel.readParcelable(MusicTrack.class.getClassLoader())));
        }
        return playlist;
    }

    public Playlist[] newPlaylistArray(int len) {
        return new Playlist[len];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readPlaylist(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newPlaylistArray(size);
    }
}
