/*
 * A response handler whose string success and failure callbacks both do nothing, so a request sent
 * with it changes no screen state whatever the server returns.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;

class TextSearchNoopResponseHandler extends JsonHttpResponseHandler {
	final ActivityTextSearch activity;

	TextSearchNoopResponseHandler(ActivityTextSearch activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] headers, final String responseString) {
	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final String responseString, final Throwable throwable) {
	}
}
