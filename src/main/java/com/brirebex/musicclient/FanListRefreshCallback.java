/*
 * Handles the server reply for a fan row's user. It closes the loading dialog, sends status 0 to
 * session handling, and on status 1 has the activity update that user's relationship. A transport
 * failure shows a load-fail toast.
 */
package com.brirebex.musicclient;

import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.orm.social.OrmUser;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.LoginManager;

import org.apache.http.Header;
import org.json.JSONObject;

class FanListRefreshCallback extends JsonHttpResponseHandler{
	final ActivityFanList activity;
	private final OrmUser user;

	FanListRefreshCallback(ActivityFanList activity, OrmUser user){
		this.activity = activity;
		this.user = user;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		LogUtil.error("ActivityFanList", "onSuccess = " + response.toString());
		activity.loadingDialog.dismiss();
		// A missing status reads as 0 and takes the session path. A value that is neither 0 nor 1
		// causes no change beyond the log line and the closed dialog.
		int status = response.optInt("status");
		if(status==0){
			LoginManager.handleSessionStatus(activity, response);
		}else if(status==1){
			activity.updateRelationship(user.getUserID());
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
		LogUtil.error("ActivityFanList", "onFailure statusCode = " + statusCode + " responseString = " + responseString);
		activity.loadingDialog.dismiss();
		Toast.makeText(activity.getApplicationContext(), R.string.loadfail,
				Toast.LENGTH_SHORT).show();
	}
}
