package com.brirebex.musicclient.image.cache;

import android.util.LruCache;

/**
 * LRU cache whose budget is counted in bytes: maxSize is bytes, and a subclass tells the bytes
 * of each value (DrawableLruCache counts the bitmap's bytes). get, put and evictAll are
 * LruCache's own.
 */
public abstract class SizedLruCache<K, V> extends LruCache<K, V> {

	public SizedLruCache(int maxSize) {
		super(maxSize);
	}

	@Override
	protected abstract int sizeOf(K key, V value);
}
