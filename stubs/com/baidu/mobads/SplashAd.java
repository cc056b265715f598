// Stand-in for the Baidu ads SDK's splash ad: it shows no ad and tells the listener onAdFailed,
// posted on the main looper, so the app falls back to its own splash.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAd {

	public SplashAd(Context context, ViewGroup container, final SplashAdListener listener,
			String placeId, boolean canClick) {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onAdFailed("no ad service in this build");
			}
		});
	}
}
