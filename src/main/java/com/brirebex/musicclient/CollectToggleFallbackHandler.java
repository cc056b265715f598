/*
 * Handles the JSON reply of a request made for one user id on ActivityMoreCollect, closing the
 * progress dialog on either outcome and passing that id to toggleFollow when the reply's status is
 * 1.
 */
package com.brirebex.musicclient;

import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.LoginManager;

import org.apache.http.Header;
import org.json.JSONObject;

class CollectToggleFallbackHandler extends JsonHttpResponseHandler {
	final ActivityMoreCollect activity;
	private final String value;

	CollectToggleFallbackHandler(ActivityMoreCollect act, String objUid) {
		activity = act;
		value = objUid;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString,
			Throwable throwable) {
		LogUtil.error(this.activity.tag, "onFailure statusCode = " + statusCode
				+ " responseString = " + responseString);
		activity.progressDialog.dismiss();
		Toast.makeText(activity.getApplicationContext(),
				R.string.loadfail, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
		LogUtil.error(activity.tag, "onSuccess = " + json.toString());
		activity.progressDialog.dismiss();
		// optInt gives 0 for an absent or non-numeric status, so such replies go to session
		// handling; any status other than 0 or 1 does nothing further.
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
