/*
 * Turns the media store's music rows into LocalSong objects in title order, adding each to one
 * list and sending the running total after each song. A scan ends with onScanError, onScanStopped
 * or onScanFinished.
 */
package com.brirebex.musicclient.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the songs on the device from the media store. Runs on a worker thread and reports
 * its progress to the callback from there; cancel() stops it between two songs.
 */
public class LocalSongScanner implements Runnable {
	private static final String[] PROJECTION = { MediaStore.Audio.Media._ID,
			MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
			MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID,
			MediaStore.Audio.Media.DATA };

	private final ContentResolver resolver;
	private final SongSaveCallback callback;
	/**
	 * Filled on the scanning thread without locking.
	 */
	private final List<LocalSong> songs = new ArrayList<LocalSong>();
	/**
	 * Volatile so that a cancel from another thread is seen by the loop.
	 */
	private volatile boolean cancelled = false;

	public LocalSongScanner(ContentResolver resolver, SongSaveCallback callback) {
		this.resolver = resolver;
		this.callback = callback;
	}

	public void cancel() {
		cancelled = true;
	}

	/**
	 * The songs found; complete once onScanFinished has been called.
	 */
	public List<LocalSong> getSongs() {
		return songs;
	}

	@Override
	public void run() {
		Cursor cursor = null;
		try {
			cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, PROJECTION,
					MediaStore.Audio.Media.IS_MUSIC + " != ?", new String[] { "0" },
					MediaStore.Audio.Media.TITLE);
			// A null cursor from the provider counts as an error.
			if (cursor == null) {
				callback.onScanError();
				return;
			}
			while (cursor.moveToNext()) {
				if (cancelled) {
					callback.onScanStopped();
					return;
				}
				LocalSong song = new LocalSong();
				// Column indexes follow PROJECTION: 0 _ID, 1 TITLE, 2 ARTIST, 3 ALBUM, 4 ALBUM_ID,
				// 5 DATA.
				song.setId(cursor.getLong(0));
				song.setTitle(cursor.getString(1));
				song.setArtist(cursor.getString(2));
				song.setAlbum(cursor.getString(3));
				song.setAlbumId(cursor.getLong(4));
				song.setPath(cursor.getString(5));
				songs.add(song);
				callback.onScanCountChanged(songs.size());
			}
		} catch (Exception e) {
			e.printStackTrace();
			callback.onScanError();
			return;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// A cancel that comes after the last row still reports stopped, though songs then holds
		// every row.
		if (cancelled) {
			callback.onScanStopped();
		} else {
			callback.onScanFinished();
		}
	}
}
