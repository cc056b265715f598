package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.brirebex.musicclient.util.LoginManager;
import com.brirebex.musicclient.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 发送文字回复
 * 
 */
class TextHelpSendResponseHandler extends JsonHttpResponseHandler {
	final ActivityTextHelp activity;

	TextHelpSendResponseHandler(ActivityTextHelp activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final String responseString, final Throwable throwable) {
		ToastUtil.showToast(activity.getApplicationContext(), R.string.dofail);
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] headers, final JSONObject response) {
		// When handleSessionStatus returns false, nothing more happens here. Status 1 gives a success
		// toast, logs the event and closes the screen. Any other or missing status shows a failure
		// toast.
		if (LoginManager.handleSessionStatus(activity, response)) {
			if (response.optInt("status", 0) == 1) {
				ToastUtil.showToast(activity.getApplicationContext(), R.string.dosuccess);
				MobclickAgent.onEvent(activity, "sendhelp_text_success");
				activity.finish();
			} else {
				ToastUtil.showToast(activity.getApplicationContext(), R.string.dofail);
			}
		}
	}

	@Override
	public void onFinish() {
		super.onFinish();
		activity.hideProgress();
	}
}
