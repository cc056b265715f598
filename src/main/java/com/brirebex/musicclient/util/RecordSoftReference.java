/*
 * Keeps one process-wide LRU cache of drawables decoded from raw resources, keyed by resource id.
 * getbitmapDrawable returns a cached entry or decodes the resource and caches it. When decoding
 * runs out of memory, it empties this cache and the app's other bitmap cache, and returns null.
 */
package com.brirebex.musicclient.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

import com.brirebex.musicclient.AppMRadar;
import com.brirebex.musicclient.image.core.LruMemoryCache;
import com.brirebex.musicclient.image.core.Utils;

public class RecordSoftReference {
	private LruMemoryCache<Integer, Drawable> cache;
	/**
	 * Budget is 8% of the memory class in megabytes, scaled to bytes: a class of 64 gives about
	 * 5,368,709.
	 */
	private int memorySize = Math.round(0.08f * AppMRadar.getInstance().getMemoryClass() * 1024 * 1024);
	private static RecordSoftReference rsr;

	private RecordSoftReference() {
		cache = new LruMemoryCache<Integer, Drawable>(memorySize) {
			@Override
			protected int sizeOf(Integer key, Drawable value) {

				// The cast holds for every entry added here, since each is a BitmapDrawable built
				// in getbitmapDrawable.
				return Utils.getBitmapSize((((BitmapDrawable) value).getBitmap()));
			}
		};
	}

	/**
	 * Created lazily on first call; later calls return the same instance.
	 */
	public static RecordSoftReference getInstance() {
		if (rsr == null)
			rsr = new RecordSoftReference();

		return rsr;
	}

	/***
	 * @function 将新的位图添加到内存缓存
	 * @param drawable
	 * @param key
	 * @return void
	 **/
	private void addCacheBitmap(Drawable drawable, Integer key) {
		// An existing entry for the key is kept rather than replaced.
		if (cache != null && cache.get(key) == null)
			cache.put(key, drawable);
	}
	
	
	/**
	 * 清空缓存中的图片
	 * ***/
	private void cleanCache(){
		if(cache!=null){
			cache.evictAll();
		}
	}

	
	
	/**
	 * 根据key来获取内存中的图片，如果不存在，则从资源流中解码并加入缓存
	 * 
	 * @param key
	 * @param context
	 * @return
	 */
	public Drawable getbitmapDrawable(int key, Context context) {
		Drawable drawable = null;
		if (cache.get(key) != null) {

			drawable = cache.get(key);

		}
		if (drawable == null) {
			try {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inPurgeable = true;
				opt.inInputShareable = true;
				// The key is used directly as a raw resource id, so it must name a resource the
				// context can open.
				InputStream is = context.getResources().openRawResource(key);
				Bitmap bitmap;
				try {
					bitmap = BitmapFactory.decodeStream(is, null, opt);
				} finally {
					// The stream is closed even when decoding throws, and a failure to close is
					// ignored.
					try {
						is.close();
					} catch (IOException ioe) {
					}
				}
				drawable = new BitmapDrawable(bitmap);
			}  catch (OutOfMemoryError e) {
				System.gc();
	            System.runFinalization();
	            AppMRadar.getInstance().getFinalBitmap().clearMemoryCache();
				clear();
				Logger.e("OOM", "OOOMMMMM");
			}  catch(Exception e){
				
			}
			if (drawable != null) {
				addCacheBitmap(drawable, key);
			}
		}
		return drawable;
	}
	
	/**
	 * 釋放缓存
	 * **/
	private void clear(){
		cleanCache();
		System.gc();
		System.runFinalization();
	}

}
