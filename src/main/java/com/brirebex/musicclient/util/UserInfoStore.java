package com.brirebex.musicclient.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.brirebex.musicclient.AppMRadar;

/**
 * Stores the identity of a sign-in made through a platform SDK that ShareSDK does not cover, in
 * the same "logininfo" keys as LoginManager.saveShareLoginInfo, so the following third-party
 * login sends it (UserSession.ouid, from, nickname).
 */
public class UserInfoStore {

	/**
	 * pictureUrl is not kept: the login screen sends the photo it already holds.
	 */
	public static void save(String name, String pictureUrl, String from, String ouid) {
		Context context = AppMRadar.getInstance();
		SharedPreferences.Editor editor = context.getSharedPreferences("logininfo",
				Context.MODE_PRIVATE).edit();
		editor.putString("logininfosort", from);
		editor.putString("logininfouid", ouid);
		editor.putString("logininfoname", name);
		editor.commit();
		UserSession.load(context);
	}
}
