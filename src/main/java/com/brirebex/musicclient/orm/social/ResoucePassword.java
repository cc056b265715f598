package com.brirebex.musicclient.orm.social;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One resource and the password that opens it, as the resource-password list shows them.
 */
public class ResoucePassword {
	private String name;
	private String passwd;

	public String getName() {
		return name;
	}

	public String getPasswd() {
		return passwd;
	}

	/**
	 * The server's list: [{"name": ..., "passwd": ...}, ...]; a reply that is no such list gives
	 * none.
	 */
	public static List<ResoucePassword> parseList(String json) {
		List<ResoucePassword> list = new ArrayList<ResoucePassword>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject entry = array.getJSONObject(i);
				ResoucePassword item = new ResoucePassword();
				item.name = entry.optString("name");
				item.passwd = entry.optString("passwd");
				list.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
