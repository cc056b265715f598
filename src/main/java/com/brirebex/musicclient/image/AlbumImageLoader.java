package com.brirebex.musicclient.image;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows the album art of local songs from the device's media store: the art of the album
 * (albumId) first, else the art of the song itself (songId), else the default image. The art is
 * read on a worker thread and set on the main thread. Loads asked for before resume() (the
 * screen's onCreate) wait for it; release() (onDestroy) stops the worker, and results still on
 * their way are dropped.
 */
public class AlbumImageLoader {
	private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

	private final ContentResolver resolver;
	private final int defaultImage;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	/** The last load asked for: only its result reaches its view. */
	private Load current;
	/** A load asked for before resume(). */
	private Load pending;
	private boolean resumed;

	public AlbumImageLoader(Context context, int defaultImage) {
		this.resolver = context.getContentResolver();
		this.defaultImage = defaultImage;
	}

	/** Ids of 0 (a downloaded song that the media store does not know) are skipped. */
	public void loadAlbumImage(ImageView view, long songId, long albumId) {
		current = new Load(view, songId, albumId);
		if (resumed) {
			executor.execute(current);
		} else {
			pending = current;
		}
	}

	public void resume() {
		resumed = true;
		if (pending != null) {
			executor.execute(pending);
			pending = null;
		}
	}

	public void release() {
		resumed = false;
		current = null;
		pending = null;
		executor.shutdownNow();
	}

	final Bitmap readArt(long songId, long albumId) {
		Bitmap bitmap = null;
		if (albumId > 0) {
			bitmap = decode(ContentUris.withAppendedId(ALBUM_ART_URI, albumId));
		}
		if (bitmap == null && songId > 0) {
			bitmap = decode(Uri.withAppendedPath(
					ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songId), "albumart"));
		}
		return bitmap;
	}

	/** Null when there is no art under uri. */
	private Bitmap decode(Uri uri) {
		InputStream in = null;
		try {
			in = resolver.openInputStream(uri);
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private final class Load implements Runnable {
		final ImageView view;
		final long songId;
		final long albumId;

		Load(ImageView view, long songId, long albumId) {
			this.view = view;
			this.songId = songId;
			this.albumId = albumId;
		}

		@Override
		public void run() {
			final Bitmap bitmap = readArt(songId, albumId);
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (current != Load.this) {
						return;
					}
					if (bitmap != null) {
						view.setImageBitmap(bitmap);
					} else {
						view.setImageResource(defaultImage);
					}
				}
			});
		}
	}
}
