package com.brirebex.musicclient;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.Arrays;

import org.robolectric.shadows.ShadowContentResolver;

/**
 * The device's media store under Robolectric: lists the audio files that lie in the external
 * storage's Music folder, as the media scanner would (a file "Artist - Title.wav" gives its artist
 * and title; others take the file name as title).
 */
class DeviceMusic extends ContentProvider {

	static File folder() {
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
	}

	/** Serves the media store; the files of {@code from} (a folder, may be null) go onto the device. */
	static void install(String from) throws Exception {
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new DeviceMusic());
		folder().mkdirs();
		File[] files = from == null ? null : new File(from).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			java.nio.file.Files.copy(files[i].toPath(), new File(folder(), files[i].getName()).toPath());
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor cursor = new MatrixCursor(projection);
		File[] files = folder().listFiles();
		if (files == null)
			return cursor;
		Arrays.sort(files);
		for (int i = 0; i < files.length; i++) {
			String name = files[i].getName();
			if (!name.matches("(?i).*\\.(mp3|wav|m4a|ogg|aac)"))
				continue;
			String base = name.substring(0, name.lastIndexOf('.'));
			int dash = base.indexOf(" - ");
			Object[] row = new Object[projection.length];
			for (int c = 0; c < projection.length; c++) {
				String column = projection[c];
				row[c] = column.equals(MediaStore.Audio.Media._ID) ? (Object) (long) (i + 1)
						: column.equals(MediaStore.Audio.Media.TITLE) ? (dash < 0 ? base : base.substring(dash + 3))
						: column.equals(MediaStore.Audio.Media.ARTIST) ? (dash < 0 ? "<unknown>" : base.substring(0, dash))
						: column.equals(MediaStore.Audio.Media.DATA) ? files[i].getAbsolutePath()
						: column.equals(MediaStore.Audio.Media.ALBUM_ID) ? (Object) 0L : "";
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
