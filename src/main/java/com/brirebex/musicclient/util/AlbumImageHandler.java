/*
 * Completes the last step before a share: a successful album-image reply's text becomes
 * ShareHelper.imageUrl, a failure sets it to null, and either way shareTrack runs next.
 */
package com.brirebex.musicclient.util;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

class AlbumImageHandler extends TextHttpResponseHandler {
	final ShareHelper shareHelper;

	AlbumImageHandler(ShareHelper shareHelper) {
		this.shareHelper = shareHelper;
	}

	/**
	 * A failed album request still shares, without an image.
	 */
	@Override
	public void onSuccess(int statusCode, Header[] headers, String image) {
		// Set before shareTrack, which reads imageUrl when it builds the share parameters.
		shareHelper.imageUrl = image;
		shareHelper.shareTrack();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String image, Throwable error) {
		shareHelper.imageUrl = null;
		shareHelper.shareTrack();
	}

	@Override
	public void onStart() {
		super.onStart();
	}
}
