package com.brirebex.musicclient.util;

import android.content.Context;

/**
 * The device identifier sent as "uuid" (and as "uid" by the text search log). It is the one
 * {@link PhoneUtil#getUserid(Context)} works out: the phone's device id, or the hardware serial
 * where there is none.
 */
public class DeviceUtils {

	public static String getUuid(Context context) {
		return PhoneUtil.getUserid(context);
	}
}
