package com.brirebex.musicclient.util;

/**
 * Notes an event ("listen", "share") for the object it concerns in the log.
 */
public class EventUtils {

	public static void onEvent(String eventId, String value) {
		LogUtil.debug("EventUtils", eventId + " " + value);
	}
}
