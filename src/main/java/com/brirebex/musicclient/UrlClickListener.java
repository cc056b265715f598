package com.brirebex.musicclient;

import android.view.View;

/**
 * On click, passes the URL captured at construction to dismissGuide.
 */
class UrlClickListener implements View.OnClickListener {
	final ActivityMain activity;
	private final String url;

	UrlClickListener(ActivityMain paramActivityMain, String paramString) {
		activity = paramActivityMain;
		url = paramString;
	}

	@Override
	public void onClick(View paramView) {
		activity.dismissGuide(url);
	}
}
