/*
 * Handles a help-info request's JSON response. Success logs the body and reloads the answers with
 * the load-more flag off, and failure only logs. onFinish always dismisses the progress dialog.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.util.LogUtil;

import org.apache.http.Header;
import org.json.JSONObject;

class HelpInfoHandler extends JsonHttpResponseHandler {

	final ActivityHelpInfo activity;

	HelpInfoHandler(ActivityHelpInfo activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		LogUtil.error(activity.tag, "onFailure statusCode = " + responseString);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		LogUtil.error(activity.tag, "onSuccess = " + response);
		activity.loadAnswers(false);
	}

	@Override
	public void onFinish() {
		super.onFinish();
		// Dismisses the dialog field directly without a null check, unlike the other help
		// handlers, which call dismissProgress.
		activity.progressDialog.dismiss();
	}
}
