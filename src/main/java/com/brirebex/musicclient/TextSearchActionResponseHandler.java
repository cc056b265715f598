/*
 * Receives the reply to the search screen's action request and only logs it: success and failure
 * both write the response text to the error log under the ActivityTextSearch tag, with no toast
 * and no change to activity state.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.TextHttpResponseHandler;
import com.brirebex.musicclient.util.LogUtil;

import org.apache.http.Header;

class TextSearchActionResponseHandler extends TextHttpResponseHandler {
	final ActivityTextSearch activity;

	TextSearchActionResponseHandler(ActivityTextSearch activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] headers, final String responseString) {
		LogUtil.error("ActivityTextSearch", "sendAction  onSuccess:" + responseString);
	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final String responseString, final Throwable throwable) {
		LogUtil.error("ActivityTextSearch", "sendAction  onFailure:" + responseString);
	}
}
