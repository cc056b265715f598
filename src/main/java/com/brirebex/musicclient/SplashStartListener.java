/*
 * On tap, starts the main activity and finishes the splash activity, so Back from the main screen
 * does not return to the splash screen.
 */
package com.brirebex.musicclient;

import android.content.Intent;
import android.view.View;

/**
 * 闪屏启动
 * 
 */
class SplashStartListener implements View.OnClickListener {
	final ActivitySplash activity;

	SplashStartListener(ActivitySplash activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		activity.startActivity(new Intent(activity.getApplicationContext(), ActivityMain.class));
		activity.finish();
	}
}
