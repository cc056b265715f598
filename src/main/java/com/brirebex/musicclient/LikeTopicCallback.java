/*
 * Handles the reply to liking a topic in ActivityFavShare. Status 0 runs session handling. Status
 * 1 raises the topic's love count, sets its loved flag, saves it to the local favorites table and
 * refreshes the list. Other statuses and failures show a failure toast.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.orm.social.OrmTopic;
import com.brirebex.musicclient.orm.social.OrmTopicFav;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.LoginManager;
import com.brirebex.musicclient.util.ToastUtil;

import java.sql.SQLException;

import org.apache.http.Header;
import org.json.JSONObject;

class LikeTopicCallback extends JsonHttpResponseHandler {
	final ActivityFavShare activity;
	private final OrmTopic topic;

	LikeTopicCallback(ActivityFavShare activity, OrmTopic topic) {
		this.activity = activity;
		this.topic = topic;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response) {
		LogUtil.error(activity.tag, "onSuccess = " + response.toString());
		activity.prgDlg.dismiss();
		int status = response.optInt("status");
		if (status == 0) {
			LoginManager.handleSessionStatus(activity, response);
		} else if (status == 1) {
			topic.setTotalLoved(topic.getTotalLoved() + 1);
			topic.setLoved(true);
			try {
				// The cast requires the topic to be an OrmTopicFav. A database error is printed,
				// and the in-memory change is still shown.
				activity.socialHelper.getHelper(activity.userId)
						.getDaoTopicFav().update((OrmTopicFav) topic);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			activity.adapter.notifyDataSetChanged();
			ToastUtil.showToast(activity, R.string.dosuccess);
		} else {
			ToastUtil.showToast(activity, R.string.dofail);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable error) {
		LogUtil.error(activity.tag, "onFailure statusCode = " + statusCode);
		ToastUtil.showToast(activity, R.string.dofail);
		activity.prgDlg.dismiss();
	}

	@Override
	public void onFinish() {
		// The library calls onFinish after success or failure, so the dialog is also closed for
		// reply types not handled above.
		super.onFinish();
		activity.prgDlg.dismiss();
	}
}
