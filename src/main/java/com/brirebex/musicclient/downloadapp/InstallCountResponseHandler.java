/*
 * Response handler for the install count request. Both callbacks ignore the reply, so the
 * request's outcome affects neither the task nor the service.
 */
package com.brirebex.musicclient.downloadapp;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

class InstallCountResponseHandler extends AsyncHttpResponseHandler {
	final InstallCountTask installTask;

	InstallCountResponseHandler(InstallCountTask installTask) {
		this.installTask = installTask;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
	}
}
