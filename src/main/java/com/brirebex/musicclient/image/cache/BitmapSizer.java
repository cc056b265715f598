package com.brirebex.musicclient.image.cache;

import android.graphics.Bitmap;

/**
 * The memory a bitmap takes, the measure of the sized LRU caches.
 */
public class BitmapSizer {
	public static int getBitmapSize(Bitmap bitmap) {
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
}
