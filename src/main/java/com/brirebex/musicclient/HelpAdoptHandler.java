/*
 * Handles the response to adopting an answer in the help-info activity. The stored position is the
 * adopted entry's index in the activity's comments list. On status 1, after the session check, the
 * help is given status "2" and the adopted comment's id, and the comments are redrawn. onFinish
 * dismisses the progress.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.util.LoginManager;
import com.brirebex.musicclient.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONObject;

class HelpAdoptHandler extends JsonHttpResponseHandler {

	final ActivityHelpInfo activity;
	private final int position;

	HelpAdoptHandler(ActivityHelpInfo activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		ToastUtil.showToast(activity, R.string.dofail);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		if (LoginManager.handleSessionStatus(activity, response)) {
			switch (response.optInt("status", 0)) {
				case 1:
					ToastUtil.showToast(activity, R.string.dosuccess);
					activity.userHelp.setStatus("2");// 已采纳
					// The position must still index the same comment when the response arrives,
					// since the id is read from the current list at that moment.
					activity.userHelp.setAdopt_id(activity.comments.get(position).getId());
					activity.refreshComments();
					break;
				// A missing status defaults to 0 and lands here with a failure toast.
				default:
					ToastUtil.showToast(activity, R.string.dofail);
			}
		}
	}

	@Override
	public void onFinish() {
		super.onFinish();
		activity.dismissProgress();
	}
}
