package com.brirebex.musicclient.util;

import android.content.Context;

/**
 * Notes what the user did with a song: the action code (1 text search result opened, 2 played,
 * 4 history result opened, 5 humming result opened, 10 artist song opened, 11 shared, 12
 * reposted) and the song id go to the log.
 */
public class ActionLogger {

	private static final String TAG = "ActionLogger";

	public static void log(Context context, int action, String trackId) {
		LogUtil.debug(TAG, action + " " + trackId);
	}

	public static void onLogin(Context context) {
		LogUtil.debug(TAG, "login");
	}
}
