package com.brirebex.musicclient.image;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.brirebex.musicclient.imageloader.listener.ImageLoadListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's image loader (AppMRadar.getImageLoader()): loads network images into views through
 * Universal Image Loader, keeps each loaded bitmap in memory under its URL, and tells the listener
 * registered under the tag of the view's screen when an image arrives or fails.
 */
public class AppImageLoader {

	private final Map<String, ImageLoadListener> listeners = new HashMap<String, ImageLoadListener>();

	/**
	 * cacheOnDisk: also keep the downloaded file, for covers that are shown again.
	 */
	public void displayImage(ImageView view, String url, boolean cacheOnDisk) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(cacheOnDisk).build();
		ImageLoader.getInstance().displayImage(url, view, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
						putBitmap(imageUri, bitmap);
						ImageLoadListener listener = listenerOf(view);
						if (listener != null) {
							listener.onImageLoadedWithInfo(view, bitmap, null);
						}
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason reason) {
						ImageLoadListener listener = listenerOf(view);
						if (listener != null) {
							listener.onImageLoaded(view, null);
						}
					}
				});
	}

	public void display(ImageView view, String url, boolean cacheOnDisk) {
		displayImage(view, url, cacheOnDisk);
	}

	public void loadImage(ImageView view, String url, boolean cacheOnDisk) {
		displayImage(view, url, cacheOnDisk);
	}

	/** The bitmap loaded from url, or null when it is not in memory. */
	public Bitmap getBitmap(String url) {
		return url == null ? null : ImageLoader.getInstance().getMemoryCache().get(url);
	}

	public void putBitmap(String url, Bitmap bitmap) {
		if (url != null && bitmap != null) {
			ImageLoader.getInstance().getMemoryCache().put(url, bitmap);
		}
	}

	/** Registers listener for the images of the screen whose tag (its class's simple name) is tag. */
	public void addListener(ImageLoadListener listener, String tag) {
		listeners.put(tag, listener);
	}

	public void clearMemoryCache() {
		ImageLoader.getInstance().clearMemoryCache();
	}

	private ImageLoadListener listenerOf(View view) {
		return view == null ? null : listeners.get(view.getContext().getClass().getSimpleName());
	}

	/**
	 * The bitmap at url, from memory or else loaded on the calling thread (never the main one) at
	 * size (null: as it is) and kept in memory; null when it can't be had. tag names the screen it
	 * is for, as in addListener; a load on the caller's thread tells no listener.
	 */
	public Bitmap getBitmap(String url, ImageSize size, String tag) {
		Bitmap bitmap = getBitmap(url);
		if (bitmap == null && url != null) {
			bitmap = ImageLoader.getInstance().loadImageSync(url, size);
			putBitmap(url, bitmap);
		}
		return bitmap;
	}
}
