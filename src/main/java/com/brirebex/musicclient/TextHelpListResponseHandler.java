/*
 * Replaces the activity's text reply list with the server's JSON array. Each entry becomes an
 * OrmTextHelp with its content Base64-decoded, the local OrmTextHelp table is cleared and refilled
 * with the new list, and renderHelps is called. An entry whose fields cannot be read as JSON is
 * skipped, and a database error is only printed, so the screen still renders what was parsed.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.Base64;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.orm.social.OrmTextHelp;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.UserSession;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文字回复列表返回
 * 
 */
class TextHelpListResponseHandler extends JsonHttpResponseHandler {
	final ActivityTextHelp activity;

	TextHelpListResponseHandler(ActivityTextHelp activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] headers, final JSONArray response) {
		// Clearing first stops a repeated load from appending duplicates.
		activity.dbList.clear();
		for (int i = 0; i < response.length(); ++i) {
			try {
				final JSONObject entry = response.getJSONObject(i);
				final OrmTextHelp help = new OrmTextHelp();
				help.setId(entry.getString("id"));
				// content arrives Base64 encoded
				byte[] contentBytes = Base64.decode(entry.getString("content"), Base64.NO_WRAP);
				// The decoded bytes are read with the platform's default charset.
				String decodeContent = new String(contentBytes);
				LogUtil.error(activity.tag, "content = " + decodeContent);
				help.setContent(decodeContent);
				help.setTime(entry.getString("time"));
				activity.dbList.add(help);
			} catch (final JSONException e) {
				e.printStackTrace();
			}
		}

		try {
			activity.social.getHelper(UserSession.context).clearTable(OrmTextHelp.class);
			activity.social.getHelper(UserSession.context).saveTextHelpInBatchTasks(activity.dbList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.renderHelps();
	}
}
