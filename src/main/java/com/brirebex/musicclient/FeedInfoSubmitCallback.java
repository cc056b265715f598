/*
 * Handles the reply to posting a comment from ActivityFeedInfo, and closes the progress dialog on
 * every outcome. Status 0 runs session handling and shows a failure toast. Status 1 raises the
 * comment count, reloads the comments, shows success and clears the input.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.LoginManager;
import com.brirebex.musicclient.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONObject;

class FeedInfoSubmitCallback extends JsonHttpResponseHandler {
	final ActivityFeedInfo activity;

	FeedInfoSubmitCallback(ActivityFeedInfo activity){
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response) {
		LogUtil.error(activity.tag,
				"onSuccess = " + response);
		activity.progressDialog.dismiss();

		// A missing status counts as 0, so such a reply is treated as failed. Any status other
		// than 0 or 1 only closes the dialog.
		int status = response.optInt("status", 0);
		if (status == 0) {
			LoginManager.handleSessionStatus(activity.context, response);
			ToastUtil.showToast(activity.getApplicationContext(), R.string.dofail);
		} else if (status == 1) {
			activity.commentNum++;
			activity.loadComments();
			ToastUtil.showToast(activity.getApplicationContext(), R.string.dosuccess);
			activity.commentInput.setText("");
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		LogUtil.error(activity.tag,
				"onFailure statusCode = " + statusCode);
		throwable.printStackTrace();
		ToastUtil.showToast(activity.getApplicationContext(), R.string.dofail);
		activity.progressDialog.dismiss();
	}
}
