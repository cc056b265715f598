package com.brirebex.musicclient.util;

import android.content.Context;

/**
 * The signed-in user, held in static fields for every screen to read. The values live in the
 * "logininfo" preferences that LoginManager writes; load copies them in. Screens of different ages
 * read the same value under different names, so load fills every name:
 * uid = userId = ouid = context = dbName (the user id; context and dbName are the key of the
 * user's social database), nickname = name = userName, loginPlatform = from = loginFrom (the
 * sign-in platform), description = sign, tag = tagsJson (the JSON array of the user's tags),
 * gender = sex (0 or 1). Signed out, every string is "" and both numbers 0.
 */
public class UserSession {

	public static String uid = "";
	public static String userId = "";
	public static String ouid = "";
	public static String context = "";
	public static String dbName = "";
	public static String token = "";
	public static String nickname = "";
	public static String name = "";
	public static String userName = "";
	public static String email = "";
	public static String loginPlatform = "";
	public static String from = "";
	public static String loginFrom = "";
	public static String description = "";
	public static String sign = "";
	public static String tag = "";
	public static String tagsJson = "";
	public static String photoTime = "";
	public static int gender;
	public static int sex;

	/**
	 * Reads the stored session into the fields (LoginManager.loadLoginInfo); after logout (the
	 * preferences cleared) it leaves the session empty.
	 */
	public static void load(Context ctx) {
		LoginManager.loadLoginInfo(ctx);
	}

	/** The other names of the same values, as the screens of each generation read them. */
	static void copyAliases() {
		uid = userId;
		ouid = userId;
		context = userId;
		dbName = userId;
		name = nickname;
		userName = nickname;
		from = loginPlatform;
		loginFrom = loginPlatform;
		sign = description;
		tagsJson = tag;
		sex = gender;
	}
}
