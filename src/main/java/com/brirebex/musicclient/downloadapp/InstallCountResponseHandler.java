package com.brirebex.musicclient.downloadapp;

import com.c.a.a.h;

import org.apache.http.Header;

class InstallCountResponseHandler extends h {
	final InstallCountTask installTask;

	InstallCountResponseHandler(InstallCountTask installTask) {
		this.installTask = installTask;
	}

	@Override
	public void a(int statusCode, Header[] headers, byte[] responseBody) {
	}

	@Override
	public void a(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
	}
}
