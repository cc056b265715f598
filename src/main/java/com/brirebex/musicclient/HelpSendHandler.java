/*
 * Handles the response to sending an answer. After the session check, status 1 shows success,
 * clears the input, leaves reply mode and reloads the answers from the start, while any other
 * status shows nothing. Network failures show a failure toast.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.util.LoginManager;
import com.brirebex.musicclient.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class HelpSendHandler extends JsonHttpResponseHandler {

	final ActivityHelpInfo activity;

	HelpSendHandler(ActivityHelpInfo activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		ToastUtil.showToast(activity, R.string.dofail);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		if (LoginManager.handleSessionStatus(activity, response)) {
			int status = 0;
			try {
				// A missing or non-integer status leaves status at 0, which falls to the silent
				// default branch.
				status = response.getInt("status");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			switch (status) {
				case 1:// 成功
					ToastUtil.showToast(activity, R.string.dosuccess);
					activity.contentEdit.setText("");
					activity.setReplyMode(false, 0);
					activity.loadAnswers(false);
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onFinish() {
		super.onFinish();
		activity.dismissProgress();
	}
}
