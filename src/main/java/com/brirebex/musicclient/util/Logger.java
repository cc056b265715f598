package com.brirebex.musicclient.util;

/**
 * The log facade under the name older files use; each call hands on to {@link LogUtil}
 * (e to error, i to info, d to debug).
 */
public class Logger {

	public static void e(String tag, String msg) {
		LogUtil.error(tag, msg);
	}

	public static void i(String tag, String msg) {
		LogUtil.info(tag, msg);
	}

	public static void d(String tag, String msg) {
		LogUtil.debug(tag, msg);
	}
}
