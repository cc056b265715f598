package com.brirebex.musicclient.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Counts what the user did with a song: the action code (1 text search result opened, 2 played,
 * 4 history result opened, 5 humming result opened, 10 artist song opened, 11 shared, 12
 * reposted) goes to analytics as event "action_" + code; the song id goes to the log.
 */
public class ActionLogger {

	private static final String TAG = "ActionLogger";

	public static void log(Context context, int action, String trackId) {
		LogUtil.debug(TAG, action + " " + trackId);
		MobclickAgent.onEvent(context, "action_" + action);
	}

	public static void onLogin(Context context) {
		MobclickAgent.onEvent(context, "login");
	}
}
