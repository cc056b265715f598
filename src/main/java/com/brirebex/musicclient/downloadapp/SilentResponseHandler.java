package com.brirebex.musicclient.downloadapp;

import com.c.a.a.h;

import org.apache.http.Header;

class SilentResponseHandler extends h {

	@Override
	public void a(int statusCode, Header[] headers, byte[] responseBody) {
	}

	@Override
	public void a(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
	}
}
