/*
 * Handles the reply to following a topic's author from ActivityFavShare. Status 0 runs session
 * handling, and status 1 asks the activity to mark that user as followed. Any other status, or a
 * transport failure, shows a failure toast.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.orm.social.OrmTopic;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.LoginManager;
import com.brirebex.musicclient.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONObject;

class TopicUserFollowCallback extends JsonHttpResponseHandler {
	final ActivityFavShare activity;
	private final OrmTopic topic;

	TopicUserFollowCallback(ActivityFavShare activity, OrmTopic topic){
		this.activity = activity;
		this.topic = topic;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		LogUtil.error(activity.tag, "onSuccess = " + response.toString());
		activity.prgDlg.dismiss();
		// optInt gives 0 for a missing status, so such a reply takes the session path.
		int status = response.optInt("status");
		if (status == 0) {
			LoginManager.handleSessionStatus(activity, response);
		} else if (status == 1) {
			activity.updateFollowState(true, topic.getUserID());
		} else {
			ToastUtil.showToast(activity.getApplicationContext(),  R.string.dofail);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable error) {
		LogUtil.error(activity.tag, "onFailure statusCode = " + statusCode);
		ToastUtil.showToast(activity.getApplicationContext(), R.string.dofail);
		activity.prgDlg.dismiss();
	}

	@Override
	public void onFinish() {
		// Runs after success or failure, so the dialog is closed even when neither handler above
		// was reached.
		super.onFinish();
		activity.prgDlg.dismiss();
	}
}
