/*
 * Click listener holding one guide url that, when clicked, passes it to ActivityMain's
 * dismissGuide.
 */
package com.brirebex.musicclient;

import android.view.View;

class UrlClickListener implements View.OnClickListener {
	final ActivityMain activity;
	private final String url;

	UrlClickListener(ActivityMain mainActivity, String guideUrl) {
		activity = mainActivity;
		url = guideUrl;
	}

	@Override
	public void onClick(View v) {
		activity.dismissGuide(url);
	}
}
