package com.brirebex.musicclient.util;

import com.brirebex.musicclient.AppMRadar;
import com.umeng.analytics.MobclickAgent;

/**
 * Counts an analytics event ("listen", "share") for the object it concerns. The callers have no
 * Context at hand, so the event goes out through the application.
 */
public class EventUtils {

	public static void onEvent(String eventId, String value) {
		LogUtil.debug("EventUtils", eventId + " " + value);
		MobclickAgent.onEvent(AppMRadar.getInstance(), eventId);
	}
}
