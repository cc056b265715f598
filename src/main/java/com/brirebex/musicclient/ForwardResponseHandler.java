/*
 * Handles the response to a forward (share) request from the forward activity. Only a JSON object
 * body drives the flow: after the session check it shows a success or failure toast, records a
 * share event and an action log, may return the item position as a result, and finishes the
 * activity. Array and plain-text successes are only logged.
 */
package com.brirebex.musicclient;

import android.content.Intent;
import android.text.TextUtils;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.util.ActionLogger;
import com.brirebex.musicclient.util.EventUtils;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.LoginManager;
import com.brirebex.musicclient.util.LoginUtils;
import com.brirebex.musicclient.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

class ForwardResponseHandler extends JsonHttpResponseHandler {

	final ActivityFoward activity;

	ForwardResponseHandler(ActivityFoward activity) {
		this.activity = activity;
	}

	@Override
	public void onFinish() {
		// The dialog is dismissed without a null check, so the activity must have created it
		// before the request starts. This runs after success and failure alike.
		activity.progressDialog.dismiss();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		LogUtil.error("onSuccess", "3onSuccess:" + responseString);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		LogUtil.error("result fail", responseString);
		ToastUtil.showToast(activity.getApplicationContext(), R.string.forward_share_fail);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
		LogUtil.error("onSuccess", "2onSuccess:" + response.toString());
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		LogUtil.error("result", "1result:" + response.toString());
		// If handleSessionStatus rejects the response, no toast is shown here.
		if (LoginManager.handleSessionStatus(activity, response)) {
			// Success is judged from the body's text only after handleSessionStatus has accepted
			// the response.
			if (LoginUtils.isSuccess(response.toString())) {
				ToastUtil.showToast(activity.getApplicationContext(), R.string.forward_share_success);
				EventUtils.onEvent("share", activity.track.getTrackId());

				// Action code 11 is logged when ffid is empty and 12 otherwise, both with the
				// track id.
				if (TextUtils.isEmpty(activity.ffid))
					ActionLogger.log(activity, 11, activity.track.getTrackId());
				else
					ActionLogger.log(activity, 12, activity.track.getTrackId());
				// A position of -1 means no result is set. Otherwise the caller receives the
				// position, with the activity's type as the result code.
				if (activity.position != -1) {
					Intent intent = new Intent();
					intent.putExtra("position", activity.position);
					activity.setResult(activity.type, intent);
				}
				activity.finish();
			} else {
				ToastUtil.showToast(activity.getApplicationContext(), R.string.forward_share_fail);
			}
		}
	}
}
