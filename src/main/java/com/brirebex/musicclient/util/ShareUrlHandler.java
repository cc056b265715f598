package com.brirebex.musicclient.util;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

class ShareUrlHandler extends TextHttpResponseHandler {
	ShareHelper shareHelper;

	ShareUrlHandler(ShareHelper shareHelper) {
		this.shareHelper = shareHelper;
	}

	/**
	 * Success goes on with the response text as musicUrl; a failed request shares nothing and is
	 * reported as an error.
	 */
	@Override
	public void onSuccess(int statusCode, Header[] headers, String url) {
		shareHelper.musicUrl = url;
		shareHelper.fetchAlbumImage(shareHelper.track);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String url, Throwable error) {
		if (shareHelper.handler != null) {
			shareHelper.handler.obtainMessage(1).sendToTarget();
			shareHelper.handler.obtainMessage(3).sendToTarget();
		}
	}

	/**
	 * Message 0 (show progress) is sent when the request starts, only when a handler is set.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (shareHelper.handler != null) {
			shareHelper.handler.obtainMessage(0).sendToTarget();
		}
	}

}
