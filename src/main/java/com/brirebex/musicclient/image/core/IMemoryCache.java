/*
 * Declares a string-keyed in-memory store of bitmaps, with single-key and whole-store removal.
 */
package com.brirebex.musicclient.image.core;

import android.graphics.Bitmap;

//for image
public interface IMemoryCache {
	Bitmap get(String key);

	void put(String key, Bitmap value);

	void remove(String key);

	void evictAll();
}
