/*
 * Handles the reply to a user list request for ActivityAddUser. A successful JSON reply replaces
 * the activity's user list with the parsed users and refreshes its adapter, and a failure shows a
 * toast. The progress dialog is closed in onFinish, which the library calls after either outcome.
 */
package com.brirebex.musicclient;

import android.view.View;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.util.Logger;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONObject;

class AddUserCallback extends JsonHttpResponseHandler {
	final ActivityAddUser activity;

	AddUserCallback(ActivityAddUser activity){
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response) {
		Logger.e(activity.tag, response.toString());

		// Clearing first makes the reply replace the shown list rather than add to it. An empty
		// reply leaves the list empty, shows the hint and raises a no-info toast.
		activity.users.clear();
		activity.users.addAll(activity.parseUsers(response));
		activity.adapter.notifyDataSetChanged();
		if (activity.users.size() > 0) {
			activity.hintText.setVisibility(View.GONE);
		} else {
			activity.hintText.setVisibility(View.VISIBLE);
			ToastUtil.showToast(activity.context, R.string.noinfo);
		}
		LogUtil.error(activity.tag, "size:" + activity.users.size());

	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable error) {
		ToastUtil.showToast(activity, R.string.dofail);
	}

	@Override
	public void onFinish() {
		super.onFinish();
		activity.progressDialog.dismiss();
	}
}
