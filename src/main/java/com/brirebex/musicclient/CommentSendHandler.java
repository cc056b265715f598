/*
 * Handles the reply to sending a comment. It dismisses the progress dialog passed in, reads the
 * status field and shows a failure or success toast. On status 1 it hands the activity's position
 * back as a result extra, unless it is -1, and closes the screen.
 */
package com.brirebex.musicclient;

import android.app.ProgressDialog;
import android.content.Intent;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.LoginManager;
import com.brirebex.musicclient.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONObject;

class CommentSendHandler extends JsonHttpResponseHandler {
	final ActivityComment activity;
	CommentSendHandler(ActivityComment activity, ProgressDialog dialog) {
		super();
		this.activity = activity;
		this.dialog = dialog;
	}

	/**
	 * Owned by the caller; this handler overrides no onFinish, so both onFailure and onSuccess
	 * dismiss it themselves.
	 */
	private final ProgressDialog dialog;

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		LogUtil.error("ActivityComment", "onFailure statusCode = " + statusCode);
		throwable.printStackTrace();
		ToastUtil.showToastRes(activity.getApplicationContext(), com.brirebex.musicclient.R.string.dofail);
		dialog.dismiss();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		LogUtil.error("ActivityComment", "onSuccess = " + response);
		dialog.dismiss();
		// A missing status counts as 0, a failure; values other than 0 and 1 close the dialog but
		// show no toast and leave the screen open.
		int status = response.optInt("status", 0);
		if (status == 0) {
			// The session check's result is ignored; the failure toast follows either way.
			LoginManager.handleSessionStatus(activity.context, response);
			ToastUtil.showToastRes(activity.getApplicationContext(), com.brirebex.musicclient.R.string.dofail);
		} else if (status == 1) {
			ToastUtil.showToastRes(activity.getApplicationContext(), com.brirebex.musicclient.R.string.dosuccess);
			// 把位置返回给上一个页面
			if (activity.position != -1) {
				Intent intent = new Intent();
				intent.putExtra("position", activity.position);
				activity.setResult(activity.resultCode, intent);
			}
			activity.finish();
		}
	}
}
