package com.belleto.sdk.utils;

import android.util.Log;

/**
 * Log facade of the recognition SDK. print switches its logging, and the native session's
 * (DClientSessionWrapper passes it on at init); it is on, as the app's own LogUtil always logs.
 */
public class Logger {
	public static boolean print = true;

	public static void e(String tag, String msg) {
		if (print) {
			Log.e(tag, msg);
		}
	}
}
