package com.brirebex.musicclient.util;

import android.app.Activity;
import android.widget.FrameLayout;

import com.baidu.mobads.SplashAdListener;

/**
 * Preloads the start-screen ad from the main screen: the ad SDK requests it into a container
 * that is never shown, so the next start screen (SplashActivity, same placement) has it ready.
 */
public class SplashAd {
	private static final String TAG = "SplashAd";
	/** The placement SplashActivity shows. */
	private static final String PLACE_ID = "2385121";

	private final Activity activity;
	private final boolean canClick;

	public SplashAd(Activity activity, boolean canClick) {
		this.activity = activity;
		this.canClick = canClick;
	}

	public void load() {
		FrameLayout container = new FrameLayout(activity);
		new com.baidu.mobads.SplashAd(activity, container, new SplashAdListener() {

			@Override
			public void onAdPresent() {
				LogUtil.info(TAG, "onAdPresent");
			}

			@Override
			public void onAdDismissed() {
				LogUtil.info(TAG, "onAdDismissed");
			}

			@Override
			public void onAdFailed(String reason) {
				LogUtil.info(TAG, "onAdFailed " + reason);
			}

			@Override
			public void onAdClick() {
				LogUtil.info(TAG, "onAdClick");
			}
		}, PLACE_ID, canClick);
	}
}
