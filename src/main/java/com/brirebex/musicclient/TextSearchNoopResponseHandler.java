package com.brirebex.musicclient;

import com.network.ssl.q;

import org.apache.http.Header;

/**
 * Both overrides only call the superclass, so replies never touch the activity.
 */
class TextSearchNoopResponseHandler extends q {
	final ActivityTextSearch activity;

	TextSearchNoopResponseHandler(ActivityTextSearch activity) {
		this.activity = activity;
	}

	@Override
	public void a(final int statusCode, final Header[] headers, final String responseString) {
		super.a(statusCode, headers, responseString);
	}

	@Override
	public void a(final int statusCode, final Header[] headers, final String responseString, final Throwable throwable) {
		super.a(statusCode, headers, responseString, throwable);
	}
}
