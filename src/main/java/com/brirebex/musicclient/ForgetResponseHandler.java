/*
 * Handles the raw byte response of a request made from the forget activity. The body is decoded,
 * logged and parsed as JSON, and its "status" decides which toast appears and whether the activity
 * closes. onFinish dismisses the activity's progress dialog if one exists.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class ForgetResponseHandler extends AsyncHttpResponseHandler {
	
	final ActivityForget activity;

	ForgetResponseHandler(ActivityForget activity) {
		this.activity = activity;
	}

	@Override
	public void onFinish() {
		super.onFinish();
		if (null != activity.progressDialog) {
			activity.progressDialog.dismiss();
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		// Decodes the bytes with the platform default charset.
		String resString = new String(response);
		LogUtil.error("ActivityForget", resString);
		try {
			JSONObject json = new JSONObject(resString);
			// Statuses 1, 4 and 5 show success and finish the activity, 0 and 2 show failure, and
			// 3 shows the account error. Any other status shows nothing. A missing or non-integer
			// status throws and is handled in the catch.
			switch (json.getInt("status")) {
				case 1:
				case 4:
				case 5:
					ToastUtil.showToast(activity.getApplicationContext(), R.string.dosuccess);
					activity.finish();
					break;
				case 0:
				case 2:
					ToastUtil.showToast(activity.getApplicationContext(), R.string.dofail);
					break;
				case 3:
					ToastUtil.showToast(activity.getApplicationContext(), R.string.login_account_error);
					break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtil.showToast(activity.getApplicationContext(), R.string.dofail);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		ToastUtil.showToast(activity.getApplicationContext(), R.string.dofail);
	}
}
