/*
 * Fills the artist info screen's text view from an asynchronous HTTP response and shows a loading
 * dialog while the request runs. onStart creates the dialog and stores it in the activity's shared
 * progressDialog field. onSuccess and onFailure each put either the response body or the
 * R.string.noinfo text into infoText, then dismiss that same dialog.
 */
package com.brirebex.musicclient;

import android.app.ProgressDialog;
import android.text.TextUtils;

import org.apache.http.Header;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brirebex.musicclient.util.ToastUtil;

class ArtistInfoResponseHandler extends AsyncHttpResponseHandler {

	final ActivityArtistinfo activity;

	ArtistInfoResponseHandler(ActivityArtistinfo artistInfoActivity) {
		activity = artistInfoActivity;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
		activity.infoText.setText(ToastUtil.getString(
				activity.getApplicationContext(), R.string.noinfo));
		// The null check stops a missing dialog from throwing; when the field is set, this closes
		// the dialog that onStart showed.
		if (activity.progressDialog != null)
			activity.progressDialog.dismiss();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		// The body is decoded with the platform default charset, and an empty body falls back to
		// the R.string.noinfo text.
		String responseString = new String(responseBody);
		if (!TextUtils.isEmpty(responseString))
			activity.infoText.setText(new String(responseBody));
		else
			activity.infoText.setText(ToastUtil.getString(
					activity.getApplicationContext(), R.string.noinfo));
		if (activity.progressDialog != null)
			activity.progressDialog.dismiss();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Any earlier dialog is dismissed before a new one is shown; cancel is allowed.
		if (activity.progressDialog != null)
			activity.progressDialog.dismiss();
		// With an empty title, the dialog shows only the loading message.
		activity.progressDialog = ProgressDialog.show(
				activity,
				"",
				ToastUtil.getString(activity.getApplicationContext(),
						R.string.loading));
		activity.progressDialog.setCancelable(true);
	}
}
