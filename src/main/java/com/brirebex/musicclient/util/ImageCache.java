/*
 * One shared instance does the work. Its loadDrawable checks the LRU cache first. On a miss it
 * decodes the raw resource, wraps the bitmap and stores it. If the decode runs out of memory, it
 * empties this cache and the app image loader's memory cache and returns null.
 */
package com.brirebex.musicclient.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.brirebex.musicclient.AppMRadar;
import com.brirebex.musicclient.image.cache.SizedLruCache;

/**
 * Caches drawables decoded from raw resources, keyed by resource id, in an
 * LRU cache sized to a fraction of the app's memory.
 */

public class ImageCache {

	/**
	 * Treats the memory class as megabytes and takes 8% of it in bytes, so a memory class of 64
	 * gives round(0.08 × 64 × 1048576), about 5368709. It must stay above lruCache, because field
	 * initializers run in order and the cache is built with this value.
	 */
	private int maxSize = Math.round(0.08f * AppMRadar.getInstance().getMemoryClass()
			* 1024.0f * 1024.0f);

	private SizedLruCache<Integer, Drawable> lruCache = new DrawableLruCache(
			this, maxSize);
	private static ImageCache instance;

	private ImageCache() {
	}

	/**
	 * Created on the first call and returned unchanged on later calls.
	 */
	public static ImageCache getInstance() {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	private void cacheDrawable(Drawable drawable, Integer resId) {
		// Only the first drawable stored for an id is kept, and a later one for the same id is
		// ignored.
		if (null != lruCache && lruCache.get(resId) == null) {
			lruCache.put(resId, drawable);
		}
	}

	private void clearCache() {
		if (null != lruCache) {
			lruCache.evictAll();
		}
	}

	private void releaseMemory() {
		clearCache();
		System.gc();
		System.runFinalization();
	}

	public Drawable loadDrawable(int resId, Context context) {
		Drawable drawable = null;
		if (null != lruCache.get(resId)) {
			drawable = lruCache.get(resId);
		}
		if (drawable == null) {
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPurgeable = true;
				options.inInputShareable = true;
				Bitmap bitmap = BitmapFactory.decodeStream(context
						.getResources().openRawResource(resId), null, options);
				drawable = new BitmapDrawable(bitmap);
			} catch (OutOfMemoryError oom) {
				System.gc();
				System.runFinalization();
				AppMRadar.getInstance().getImageLoader().clearMemoryCache();
				releaseMemory();
				LogUtil.error("OOM", "OOOMMMMM");
			} catch (Exception ex) {

			}
			// Any other failure, such as a resource id that does not exist, also leaves drawable
			// null.
			if (null != drawable) {
				cacheDrawable(drawable, resId);
			}
		}
		return drawable;
	}
}
