package com.brirebex.musicclient;

import com.network.ssl.q;
import com.umeng.analytics.MobclickAgent;
import com.brirebex.musicclient.util.LoginManager;
import com.brirebex.musicclient.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 发送文字回复
 * 
 */
class TextHelpSendResponseHandler extends q {
	final ActivityTextHelp activity;

	TextHelpSendResponseHandler(ActivityTextHelp activity) {
		this.activity = activity;
	}

	@Override
	public void a(final int statusCode, final Header[] headers, final String responseString, final Throwable throwable) {
		super.a(statusCode, headers, responseString, throwable);
		ToastUtil.showToast(activity.getApplicationContext(), R.string.dofail);
	}

	@Override
	public void a(final int statusCode, final Header[] headers, final JSONObject response) {
		super.a(statusCode, headers, response);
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
	public void j() {
		super.j();
		activity.hideProgress();
	}
}
