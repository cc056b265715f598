package com.brirebex.musicclient.util;

import com.c.a.a.ao;

import org.apache.http.Header;

class AlbumImageHandler extends ao {
	final ShareHelper shareHelper;

	AlbumImageHandler(ShareHelper shareHelper) {
		this.shareHelper = shareHelper;
	}

	/**
	 * A failed album request still shares, without an image.
	 */
	@Override
	public void a(int statusCode, Header[] headers, String image) {
		shareHelper.imageUrl = image;
		shareHelper.shareTrack();
	}

	@Override
	public void a(int statusCode, Header[] headers, String image, Throwable error) {
		shareHelper.imageUrl = null;
		shareHelper.shareTrack();
	}

	@Override
	public void d() {
		super.d();
	}
}
