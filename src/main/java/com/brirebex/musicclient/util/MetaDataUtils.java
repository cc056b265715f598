package com.brirebex.musicclient.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the meta-data entries of the application element of the manifest.
 */
public class MetaDataUtils {

	/**
	 * The string stored under key, or null when the manifest has no such entry.
	 */
	public static String getMetaValue(Context context, String key) {
		String value = null;
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				value = info.metaData.getString(key);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}
}
