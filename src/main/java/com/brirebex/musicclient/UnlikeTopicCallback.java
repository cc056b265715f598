/*
 * Handles the reply to removing a like from a topic in ActivityFavShare, the reverse of the like
 * callback. Status 1 lowers the love count by one, clears the loved flag, saves the topic to the
 * local favorites table and refreshes the list. Status 0 runs session handling, and other statuses
 * or failures show a failure toast.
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

class UnlikeTopicCallback extends JsonHttpResponseHandler{
	final ActivityFavShare activity;
	private final OrmTopic topic;

	UnlikeTopicCallback(ActivityFavShare activity, OrmTopic topic){
		this.activity = activity;
		this.topic = topic;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		LogUtil.error(activity.tag, "onSuccess = " + response.toString());
		activity.prgDlg.dismiss();

		int status = response.optInt("status");
		if(status==0){
			LoginManager.handleSessionStatus(activity, response);
		}else if(status==1){
			topic.setTotalLoved(topic.getTotalLoved()-1);
			topic.setLoved(false);
			try {
				// The cast requires the topic to be an OrmTopicFav. A SQLException is printed, and
				// the list still refreshes with the changed values.
				activity.socialHelper.getHelper(activity.userId).getDaoTopicFav().update((OrmTopicFav)topic);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			activity.adapter.notifyDataSetChanged();
			ToastUtil.showToast(activity, R.string.dosuccess);
		}else{
			ToastUtil.showToast(activity, R.string.dofail);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
		LogUtil.error(activity.tag, "onFailure statusCode = " + statusCode);
		ToastUtil.showToast(activity, R.string.dofail);
		activity.prgDlg.dismiss();
	}

	@Override
	public void onFinish() {
		super.onFinish();
		activity.prgDlg.dismiss();
	}
}
