package com.brirebex.musicclient.util;

import android.content.Context;

/**
 * The preference helpers of {@link InfoUtils} under the names ActivityMain and FragmentPersonal
 * call: which guide a tab still has to show, marking a guide as shown, and the one-time tip of the
 * personal page.
 */
public class SkinPreferences extends InfoUtils {

	/**
	 * The key of the first guide not yet shown for the tab (PLAZA, MAIN, PERSONAL), or "".
	 */
	public static String getGuideKey(Context context, int type) {
		return getGuideType(context, type);
	}

	/**
	 * Marks the guide as shown; null or "" stores nothing.
	 */
	public static void setGuideShown(Context context, String key) {
		saveGuideType(context, key);
	}

	/**
	 * Shows the personal-info tip once, the first time the personal page opens after login.
	 */
	public static void init(Context context) {
		savePersonalTips(context);
	}
}
