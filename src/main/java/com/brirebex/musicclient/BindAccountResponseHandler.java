/*
 * Handles the JSON reply to an account-binding request. onStart shows the activity's progress
 * dialog and onFinish dismisses it. For a JSON object reply, the integer status picks a toast, and
 * the activity then either finishes or clears its form fields. A failure with a text body shows
 * the R.string.dofail toast.
 */
package com.brirebex.musicclient;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.ToastUtil;

class BindAccountResponseHandler extends JsonHttpResponseHandler {

	final ActivityBindAccount activity;

	BindAccountResponseHandler(
			ActivityBindAccount bindAccountActivity) {
		activity = bindAccountActivity;

	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		LogUtil.error("onsuccess", errorResponse.toString());
	}

	/**
	 * Array replies are ignored.
	 */
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		ToastUtil.showToast(activity.getApplicationContext(), R.string.dofail);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		LogUtil.error("onsuccess", response.toString());
		try {
			// getInt throws JSONException when status is missing or not numeric; the catch below
			// only prints it, so no toast appears.
			int status = response.getInt("status");

			switch (status) {
			// Status 1 closes the screen, 2 empties the email and both password fields, and any
			// other value shows the more_bind_fail toast.
			case 1:
				ToastUtil.showToast(activity.getApplicationContext(),
						R.string.dosuccess);
				activity.finish();
				break;

			case 2: // '\002'
				ToastUtil.showToast(activity.getApplicationContext(),
						R.string.register_exist);
				activity.emailField.setText("");
				activity.passwordField.setText("");
				activity.confirmPasswordField.setText("");
				break;

			default:
				ToastUtil.showToast(activity.getApplicationContext(),
						R.string.more_bind_fail);
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the dialog on start; onFinish() hides it when the request ends.
	 */
	@Override
	public void onStart() {
		super.onStart();
		activity.progressDialog.show();
	}

	@Override
	public void onFinish() {
		super.onFinish();
		activity.progressDialog.dismiss();
	}
}
