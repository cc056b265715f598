package com.brirebex.musicclient.util;

import android.content.Context;

import com.brirebex.musicclient.api.MvInfo;
import com.brirebex.musicclient.api.TagInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the replies of the account and MV requests.
 */
public class LoginUtils {

	/**
	 * The sns API reports success as "status": 1; anything else, or a body that is not a JSON
	 * object, is a failure.
	 */
	public static boolean isSuccess(String result) {
		try {
			return new JSONObject(result).optInt("status") == 1;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * A login reply ({"status":1, "data":{"uid", "token", "email", "meta":{...}}}) is stored as
	 * the session: uid and token here, the profile through LoginManager.saveLoginInfo; then
	 * UserSession is reloaded. Returns false, storing nothing, when the login failed.
	 */
	public static boolean handleLoginResult(Context context, String result) {
		try {
			JSONObject response = new JSONObject(result);
			JSONObject user = response.optJSONObject("data");
			if (response.optInt("status") != 1 || user == null) {
				return false;
			}
			LoginManager.saveStringValue(context, "logininfouid", user.optString("uid", ""));
			LoginManager.saveStringValue(context, "logininfotoken", user.optString("token", ""));
			LoginManager.saveLoginInfo(context, user);
			UserSession.load(context);
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean parseLoginResult(Context context, String result) {
		return handleLoginResult(context, result);
	}

	/**
	 * The user's tags: each {"tag_id", "tag_name"} becomes a TagInfo (first = id, second = name).
	 */
	public static List<TagInfo> parseInfos(JSONArray array) {
		List<TagInfo> infos = new ArrayList<TagInfo>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject tag = array.optJSONObject(i);
			if (tag == null) {
				continue;
			}
			TagInfo info = new TagInfo();
			info.setFirst(tag.optString("tag_id", ""));
			info.setSecond(tag.optString("tag_name", ""));
			infos.add(info);
		}
		return infos;
	}

	/**
	 * An MV list given as an array of {"title", "artist", "cover", "url"}: first = title,
	 * second = artist, third = cover image URL, fourth = the URL that plays the MV.
	 */
	public static List<MvInfo> parseMvList(JSONArray array) {
		List<MvInfo> list = new ArrayList<MvInfo>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item == null) {
				continue;
			}
			MvInfo mv = new MvInfo();
			mv.setFirst(item.optString("title", ""));
			mv.setSecond(item.optString("artist", ""));
			mv.setThird(item.optString("cover", ""));
			mv.setFourth(item.optString("url", ""));
			list.add(mv);
		}
		return list;
	}

	/**
	 * A video feed, {"feed": {"entry": [...]}}, as MVs: first = the entry's title.$t, second =
	 * author[0].name.$t, third = media$group.media$thumbnail[0].url, fourth = link[0].href.
	 */
	public static List<MvInfo> parseMvResult(JSONObject result) {
		List<MvInfo> list = new ArrayList<MvInfo>();
		JSONObject feed = result == null ? null : result.optJSONObject("feed");
		JSONArray entries = feed == null ? null : feed.optJSONArray("entry");
		for (int i = 0; entries != null && i < entries.length(); i++) {
			JSONObject entry = entries.optJSONObject(i);
			if (entry == null) {
				continue;
			}
			MvInfo mv = new MvInfo();
			mv.setFirst(text(entry.optJSONObject("title")));
			JSONArray authors = entry.optJSONArray("author");
			mv.setSecond(authors == null ? "" : text(authors.optJSONObject(0) == null ? null : authors.optJSONObject(0).optJSONObject("name")));
			JSONObject media = entry.optJSONObject("media$group");
			JSONArray thumbs = media == null ? null : media.optJSONArray("media$thumbnail");
			mv.setThird(thumbs == null || thumbs.optJSONObject(0) == null ? "" : thumbs.optJSONObject(0).optString("url", ""));
			JSONArray links = entry.optJSONArray("link");
			mv.setFourth(links == null || links.optJSONObject(0) == null ? "" : links.optJSONObject(0).optString("href", ""));
			list.add(mv);
		}
		return list;
	}

	private static String text(JSONObject node) {
		return node == null ? "" : node.optString("$t", "");
	}
}
