/*
 * Handles the server reply to a relationship change made from a fan row. The loading dialog is
 * closed on success and on failure. Status 0 goes to session handling, and status 1 makes the
 * activity update the relationship of the user given at construction. A transport failure shows a
 * load-fail toast.
 */
package com.brirebex.musicclient;

import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.orm.social.OrmUser;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.LoginManager;

import org.apache.http.Header;
import org.json.JSONObject;

class FanListFollowCallback extends JsonHttpResponseHandler{
	final ActivityFanList activity;
	private final OrmUser user;

	FanListFollowCallback(ActivityFanList activity, OrmUser user){
		this.activity = activity;
		this.user = user;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		LogUtil.error("ActivityFanList", "onSuccess = " + response.toString());
		activity.loadingDialog.dismiss();
		// optInt gives 0 when status is missing or not numeric, so such replies take the session
		// path. Any value other than 0 or 1 is only logged.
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
