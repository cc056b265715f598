/*
 * Keeps an ordered track list and a current index, with -1 meaning none. next and previous wrap
 * around the ends, getCurrentIndex clamps the index to the list, and the list parcels as index,
 * count, then each track.
 */
package com.brirebex.musicclient.player;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Random;

public class Playlist implements Parcelable {
	private ArrayList<MusicTrack> tracks = new ArrayList<MusicTrack>();
	int currentIndex = -1;

	public int addTrack(MusicTrack track) {
		try {
			tracks.add(track);
		} catch (Exception e) {
		}
		// Returns -1 whatever happens, and a failed add is swallowed.
		return -1;
	}

	public int indexOfTrack(String id) {
		if (!TextUtils.isEmpty(id)) {
			int count = tracks.size();
			for (int i = 0; i < count; i++) {
				if (tracks.get(i).getId().equals(id)) {
					return i;
				}
			}
			return -1;
		} else {
			return -1;
		}
	}

	public boolean isEmpty() {
		return tracks.size() == 0;
	}

	public boolean setCurrentIndex(int index) {
		if (!isEmpty() && index >= 0 && index <= tracks.size() - 1) {
			currentIndex = index;
			return true;
		}
		return false;
	}

	public void clear() {
		tracks.clear();
		currentIndex = -1;
	}

	public void removeTrack(int location) {
		if (tracks != null && location < tracks.size() && location >= 0) {
			// Keeps the index on the same track; removing the current track moves the index back
			// one. Example: with current 2, removing 0 or 2 gives 1.
			if (currentIndex >= location) {
				currentIndex--;
			}
			tracks.remove(location);
		}
	}

	public void previous() {
		if (!isEmpty()) {
			// From -1 this lands on the last track; from 0 in a list of three, it lands on 2.
			currentIndex--;
			if (currentIndex < 0) {
				currentIndex = tracks.size() - 1;
			}
		}
	}

	public void next() {

		if (!isEmpty()) {
			currentIndex++;
			if (currentIndex > tracks.size() - 1) {
				currentIndex = 0;
			}
		}

	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void shuffle() {
		if (!isEmpty()) {
			currentIndex = new Random().nextInt(tracks.size());
		}
	}

	public int getCurrentIndex() {
		if (isEmpty()) {
			currentIndex = -1;
		}
		// Writes the clamped value back: an empty list gives -1, and index 4 after the list
		// shrinks to three gives 2.
		if (currentIndex > tracks.size() - 1) {
			currentIndex = tracks.size() - 1;
		}
		return currentIndex;
	}

	public MusicTrack getCurrentTrack() {
		return !isEmpty() && getCurrentIndex() >= 0 ? tracks.get(getCurrentIndex()) : null;
	}

	public MusicTrack getTrack(int index) {
		return tracks.get(index);
	}

	public int size() {
		return tracks == null ? 0 : tracks.size();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		int count = tracks.size();
		dest.writeInt(currentIndex);
		dest.writeInt(count);
		for (MusicTrack music : tracks) {
			dest.writeParcelable(music, flags);
		}
	}

	public static final Parcelable.Creator<Playlist> CREATOR = new PlaylistCreator();
}
