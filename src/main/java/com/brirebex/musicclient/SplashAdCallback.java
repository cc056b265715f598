package com.brirebex.musicclient;

import android.util.Log;

import com.baidu.mobads.SplashAdListener;

/**
 * Splash ad listener; only a failed ad changes flow, falling back to the logo and then moving on.
 */
class SplashAdCallback implements SplashAdListener {
	final SplashActivity activity;

	SplashAdCallback(SplashActivity splashActivity) {
		activity = splashActivity;
	}

	public void onAdClick() {
		Log.i("RSplashActivity", "onAdClick");
	}

	public void onAdDismissed() {
		Log.i("RSplashActivity", "onAdDismissed");
	}

	public void onAdFailed(String reason) {
		Log.i("RSplashActivity", "onAdFailed");
		// The logo page moves on now, so the countdown must not move on a second time.
		activity.adClosed = true;
		activity.showLogoThenNext();
	}

	public void onAdPresent() {
		Log.i("RSplashActivity", "onAdPresent");
	}
}
