/*
 * Fixed folder paths under one app root on external storage, each ending in a slash so file names
 * can be appended directly. They are computed once at class load, and only musicDir can be
 * reassigned.
 */
package com.brirebex.musicclient.util;

import android.os.Environment;

public class StoragePaths {
	public static final String rootDir = Environment
			.getExternalStorageDirectory() + "/Belleto/";
	public static final String imageDir = rootDir + "Image/";
	public static final String cacheDir = rootDir + "Cache/";
	public static final String lyricDir = rootDir + "Lyric/";
	public static final String recordDir = rootDir + "Record/";
	public static final String aidDir = rootDir + "Aid/";
	public static final String hummingDir = rootDir + "Humming/";
	public static final String updateDir = rootDir + "Update/";
	public static String musicDir = rootDir + "Music/";
}
