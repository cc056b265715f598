/*
 * Serves as the LRU store behind ImageCache, keyed by resource id, and weighs each entry by the
 * byte size BitmapSizer reports for its bitmap.
 */
package com.brirebex.musicclient.util;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.brirebex.musicclient.image.cache.BitmapSizer;
import com.brirebex.musicclient.image.cache.SizedLruCache;

class DrawableLruCache extends SizedLruCache<Integer, Drawable> {
	final ImageCache imageCache;

	DrawableLruCache(ImageCache imageCache, int maxSize) {
		super(maxSize);
		this.imageCache = imageCache;
	}

	@Override
	protected int sizeOf(Integer key, Drawable value) {
		// Every value must be a BitmapDrawable, or this cast throws ClassCastException.
		return BitmapSizer.getBitmapSize(((BitmapDrawable) value).getBitmap());
	}
}
