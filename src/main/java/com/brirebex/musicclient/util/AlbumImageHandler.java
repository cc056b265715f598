package com.brirebex.musicclient.util;

import com.c.a.a.ao;

import org.apache.http.Header;

class AlbumImageHandler extends ao {
	final ShareHelper shareHelper;

	AlbumImageHandler(ShareHelper shareHelper) {
		this.shareHelper = shareHelper;
	}

	/**
	 * As in ShareUrlHandler, a failed album request still shares, with the failure text as
	 * imageUrl.
	 */
	@Override
	public void a(int statusCode, Header[] headers, String image) {
		shareHelper.imageUrl = image;
		shareHelper.shareTrack();
	}

	@Override
	public void a(int statusCode, Header[] headers, String image, Throwable error) {
		shareHelper.imageUrl = image;
		shareHelper.shareTrack();
	}

	@Override
	public void d() {
		super.d();
	}
}
