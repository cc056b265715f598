/*
 * Processes the JSON reply of a request tied to one user id on ActivityMoreCollect: failures are
 * logged and shown as a load-fail toast, and a success calls toggleFollow with that id once the
 * status field reads 1.
 */
package com.brirebex.musicclient;

import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.LoginManager;

import org.apache.http.Header;
import org.json.JSONObject;

class CollectToggleHandler extends JsonHttpResponseHandler {
	final ActivityMoreCollect activity;
	private final String value;

	CollectToggleHandler(ActivityMoreCollect act, String objUid) {
		activity = act;
		value = objUid;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString,
			Throwable throwable) {
		LogUtil.error(
				this.activity.tag,
				"onFailure statusCode = " + statusCode
						+ " responseString = " + responseString);
		activity.progressDialog.dismiss();
		Toast.makeText(activity.getApplicationContext(),
				R.string.loadfail, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
		LogUtil.error(activity.tag, "onSuccess = " + json.toString());
		activity.progressDialog.dismiss();
		// A missing or non-numeric status reads as 0 and is handed to LoginManager's session
		// handling; values other than 0 and 1 are ignored.
		int status = json.optInt("status");
		if (status == 0) {
			LoginManager.handleSessionStatus(activity, json);
			return;
		}
		if (status == 1) {
			activity.toggleFollow(value);
			return;
		}
	}
}
