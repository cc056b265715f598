/*
 * Handles the reply to posting a comment: success reloads the list through the activity's
 * onRefresh, failure only logs, and onFinish dismisses the activity's progress dialog after either
 * outcome.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.util.LogUtil;

import org.apache.http.Header;
import org.json.JSONObject;

class CommentPostHandler extends JsonHttpResponseHandler {
	final ActivityComment activity;
	CommentPostHandler(ActivityComment act) {
		activity = act;
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		LogUtil.error("ActivityComment", "onFailure statusCode = " + responseString);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		LogUtil.error("ActivityComment", "onSuccess = " + response);
		activity.onRefresh(null);
	}

	@Override
	public void onFinish() {
		// The dialog is closed here rather than in each callback because onFinish follows both
		// success and failure.
		super.onFinish();
		activity.progressDialog.dismiss();
	}
}
