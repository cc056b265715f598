package com.brirebex.musicclient.util;

import com.c.a.a.ao;

import org.apache.http.Header;

class ShareUrlHandler extends ao {
	ShareHelper shareHelper;

	ShareUrlHandler(ShareHelper shareHelper) {
		this.shareHelper = shareHelper;
	}

	/**
	 * Success and failure both keep going with the response text, so a failed request still leads
	 * to a share attempt, with the error text as musicUrl.
	 */
	@Override
	public void a(int statusCode, Header[] headers, String url) {
		shareHelper.musicUrl = url;
		shareHelper.fetchAlbumImage(shareHelper.track);
	}

	@Override
	public void a(int statusCode, Header[] headers, String url, Throwable error) {
		shareHelper.musicUrl = url;
		shareHelper.fetchAlbumImage(shareHelper.track);
	}

	/**
	 * Message 0 is sent when the request finishes, whatever the outcome, and only when a handler
	 * is set.
	 */
	@Override
	public void d() {
		super.d();
		if (shareHelper.handler != null) {
			shareHelper.handler.obtainMessage(0).sendToTarget();
		}
	}

}
