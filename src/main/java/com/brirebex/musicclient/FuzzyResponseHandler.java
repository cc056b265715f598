/*
 * Handles the text response of a request made from the fuzzy activity. The body is logged and
 * parsed as JSON. Status 1 shows one of two success toasts, and any other status shows the
 * load-error text followed by the server's "msg".
 */
package com.brirebex.musicclient;

import com.loopj.android.http.TextHttpResponseHandler;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class FuzzyResponseHandler extends TextHttpResponseHandler {
	
	final ActivityFuzzy activity;

	FuzzyResponseHandler(ActivityFuzzy activity) {
		this.activity = activity;
	}

	@Override
	public void onFinish() {
		super.onFinish();
		activity.progressDialog.dismiss();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		LogUtil.error(activity.tag, "onSuccess:" + responseString);
		try {
			JSONObject result = new JSONObject(responseString);
			// A missing status counts as 0 and a missing msg as "unknown", so only a body that is
			// not a JSON object reaches the catch, which shows the load-error text without a
			// message.
			int status = result.optInt("status", 0);
			final String msg = result.optString("msg", "unknown");
			if (status == 1) {
				if (ToastUtil.shouldShowLoadComplete(activity))
					ToastUtil.showToast(activity, R.string.fuzzy_load_complete);
				else
					ToastUtil.showToast(activity, R.string.forward_share_success);

				result.optJSONObject("data");

			} else {
				ToastUtil.showMessage(activity, ToastUtil.getString(activity, R.string.fuzzy_load_error) + "\n" + msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtil.showMessage(activity, ToastUtil.getString(activity, R.string.fuzzy_load_error));
		}

	}

	/**
	 * A transport failure shows the load-error text with the raw response appended. onFinish
	 * dismisses the progress dialog in every case, without a null check.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		LogUtil.error(activity.tag, "responseString:" + responseString);
		ToastUtil.showMessage(activity, ToastUtil.getString(activity, R.string.fuzzy_load_error) + "\n" + responseString);
	}
}
