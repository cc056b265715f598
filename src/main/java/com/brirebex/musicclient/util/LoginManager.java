/*
 * Keeps the signed-in user's profile in the private "logininfo" SharedPreferences file and mirrors
 * it into UserSession's static fields. Each method that writes commits its changes and then calls
 * loadLoginInfo, so UserSession matches what was stored. logout clears the file, removes any valid
 * accounts on the ShareSDK platforms, reloads the now-empty values and calls ToastUtil.onLogout.
 * Server replies go through canDoOperation and handleSessionStatus, which log the user out and
 * open ActivityLogin when the reply reports no login.
 */
package com.brirebex.musicclient.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;

import com.brirebex.musicclient.ActivityLogin;
import com.brirebex.musicclient.AppMRadar;
import com.brirebex.musicclient.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存、更新用户登陆信息
 * 
 */
public class LoginManager {
	/**
	 * A null context returns without touching UserSession. Missing keys read as empty strings and
	 * gender 0. getInt is wrapped because a value of another type under that key throws
	 * ClassCastException, which would leave the old gender in place.
	 */
	public static void loadLoginInfo(Context context) {
		if (context == null) {
			return;
		}
		SharedPreferences loginInfo = context.getSharedPreferences(
				"logininfo", Context.MODE_PRIVATE);
		UserSession.nickname = loginInfo.getString("logininfoname", "");
		UserSession.userId = loginInfo.getString("logininfouid", "");
		UserSession.token = loginInfo.getString("logininfotoken", "");
		UserSession.email = loginInfo.getString("logininfoemail", "");
		try {
			UserSession.gender = loginInfo.getInt("logininfogender", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		UserSession.loginPlatform = loginInfo.getString("logininfosort", "");
		UserSession.description = loginInfo.getString("logininfoidesc", "");
		UserSession.tag = loginInfo.getString("logininfotag", "");
		UserSession.photoTime = loginInfo.getString("logininfophototime", "");
		UserSession.copyAliases();
	}

	/**
	 * Writes only the platform name, id, nickname, token and gender, so keys such as email and
	 * description keep their earlier values.
	 */
	public static void saveShareLoginInfo(Context context, PlatformDb platform) {
		SharedPreferences loginInfo = context.getSharedPreferences(
				"logininfo", Context.MODE_PRIVATE);
		LogUtil.error("userinfo", platform.getPlatformNname() + "\n" + platform.getUserId() + "\n" + platform.getUserName() + "\n" + platform.getUserIcon());
		String name = platform.getPlatformNname();
		SharedPreferences.Editor editor = loginInfo.edit();
		// QZone.NAME is stored as "qq" and SinaWeibo.NAME as "weibo", and any other platform name
		// is stored unchanged.
		if (name.equals(QZone.NAME)) {
			name = "qq";
		} else if (name.equals(SinaWeibo.NAME)) {
			name = "weibo";
		}
		editor.putString("logininfosort", name);
		editor.putString("logininfouid", platform.getUserId());
		editor.putString("logininfoname", platform.getUserName());
		editor.putString("logininfotoken", platform.getToken());
		// Gender "w" stores 1, and an empty value or "m" stores 0. Any other non-empty value
		// writes nothing, so the previous gender stays.
		if (TextUtils.isEmpty(platform.getUserGender())) {
			editor.putInt("logininfogender", 0);
		} else if (platform.getUserGender().equals("w")) {
			editor.putInt("logininfogender", 1);
		} else if (platform.getUserGender().equals("m")) {
			editor.putInt("logininfogender", 0);
		}
		editor.commit();
		loadLoginInfo(context);
	}

	/**
	 * Writes one key and reloads the whole session. A change shows up in UserSession only if the
	 * key is one that loadLoginInfo reads.
	 */
	public static void saveIntValue(Context context, String key, int value) {
		SharedPreferences loginInfo = context.getSharedPreferences(
				"logininfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = loginInfo.edit();
		editor.putInt(key, value);
		editor.commit();
		LoginManager.loadLoginInfo(context);
	}

	/**
	 * Same flow as saveIntValue, but for a string value.
	 */
	public static void saveStringValue(Context context, String key, String value) {
		SharedPreferences loginInfo = context.getSharedPreferences(
				"logininfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = loginInfo.edit();
		editor.putString(key, value);
		editor.commit();
		LoginManager.loadLoginInfo(context);
	}

	public static void saveLoginInfo(Context context, JSONObject userObj) {
		if (context == null || userObj == null) {
			return;
		}
		// Requires a "meta" object in userObj. Without it, user is null and the first optString
		// call throws.
		JSONObject user = userObj.optJSONObject("meta");
		SharedPreferences loginInfo = context.getSharedPreferences(
				"logininfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = loginInfo.edit();
		editor.putString("logininfoname", user.optString("nickname", ""));
		String idesc = user.optString("idesc", "");
		LogUtil.error("saveLoginInfo", idesc + "////");
		// An empty or missing idesc is replaced with the app_sign string resource.
		if (TextUtils.isEmpty(idesc)) {
			editor.putString("logininfoidesc",
					ToastUtil.getString(context, R.string.app_sign));
		} else {
			editor.putString("logininfoidesc", idesc);
		}

		// The tag is stored, as its JSON text, only when tag.content is a JSON array. A missing
		// tag or content throws JSONException, which is caught so the other fields still commit
		// and the old tag stays.
		try {
			JSONObject tag = user.getJSONObject("tag");
			Object content = tag.get("content");
			if (content instanceof JSONArray) {
				String contentStr = content.toString();
				editor.putString("logininfotag", contentStr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		editor.putInt("logininfogender", user.optInt("sex", 0));
		editor.putString("logininfophototime", user.optString("time", ""));
		// Email is read from the outer object, not from meta.
		editor.putString("logininfoemail", userObj.optString("email", ""));
		editor.commit();
		loadLoginInfo(context);
	}

	public static boolean isLoggedIn() {
		return !TextUtils.isEmpty(UserSession.userId);
	}

	/**
	 * Returns true when retString is not valid JSON, so such replies pass. Otherwise it returns
	 * handleSessionStatus's result, which may log the user out and open the login screen as a side
	 * effect.
	 */
	public static boolean canDoOperation(Context context, String retString) {
		JSONObject response = null;
		try {
			response = new JSONObject(retString);
		} catch (JSONException e) {
			e.printStackTrace();
			return true;
		}
		boolean canDoOpt = true;
		if (!handleSessionStatus(context, response)) {
			canDoOpt = false;
		}
		return canDoOpt;
	}

	/**
	 * With photoTime empty, the current time in milliseconds fills the phototime parameter, so
	 * each call gives a different URL. Otherwise the URL stays the same for the stored photoTime.
	 */
	public static String getIconUrl() {
		return UserSession.photoTime
				.equals("") ? ("http://media.example/apptest/v2.php/sns/user/get_icon?obj_uid="
				+ UserSession.userId + "&phototime=" + System.currentTimeMillis())
				: ("http://media.example/apptest/v2.php/sns/user/get_icon?obj_uid="
						+ UserSession.userId + "&phototime=" + UserSession.photoTime);
	}

	/**
	 * Preferences are cleared through the application instance first. Then each of the five
	 * platforms has its account removed only if it is valid, and finally the now-empty values are
	 * reloaded into UserSession.
	 */
	public static void logout(Context context) {
		SharedPreferences loginInfo = AppMRadar.getInstance().getSharedPreferences(
				"logininfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = loginInfo.edit();
		editor.clear();
		editor.commit();
		Platform qzone = ShareSDK.getPlatform(context, QZone.NAME);
		if (qzone.isValid()) {
			qzone.removeAccount();
		}
		Platform weibo = ShareSDK.getPlatform(context, SinaWeibo.NAME);
		if (weibo.isValid()) {
			weibo.removeAccount();
		}
		Platform wechat = ShareSDK.getPlatform(context, Wechat.NAME);
		if (wechat.isValid()) {
			wechat.removeAccount();
		}
		Platform facebook = ShareSDK.getPlatform(context, Facebook.NAME);
		if (facebook.isValid()) {
			facebook.removeAccount();
		}
		Platform twitter = ShareSDK.getPlatform(context, Twitter.NAME);
		if (twitter.isValid()) {
			twitter.removeAccount();
		}
		LoginManager.loadLoginInfo(context);
		ToastUtil.onLogout(context);
	}

	/**
	 * 检查服务器返回的登录状态，未登录时重定向到登录页面
	 * 
	 * @param context
	 * @param response
	 * @return true已登录，false重定向至登录页面
	 */
	public static boolean handleSessionStatus(Context context, JSONObject response) {
		// Only status 0 together with msg "not login" counts as logged out. A missing status reads
		// as 0 but still needs that message.
		int status = response.optInt("status");
		boolean isLoggedIn = true;
		if (status == 0 && response.optString("msg").equals("not login")) {
			redirectToLogin(context);
			isLoggedIn = false;
		}
		return isLoggedIn;
	}

	/**
	 * Log out and redirect to the login page
	 */
	public static void redirectToLogin(Context context) {
		// Logout runs first, so the login screen opens with the session already cleared.
		logout(context);
		context.startActivity(new Intent(context, ActivityLogin.class));
	}
}
