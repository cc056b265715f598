/*
 * Thin wrappers over android.util.Log; only error catches exceptions thrown while logging, while
 * info and debug let them propagate.
 */
package com.brirebex.musicclient.util;

import android.util.Log;

public final class LogUtil {
	public static void error(String tag, String msg) {
		try {
			Log.e(tag, msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}
}
