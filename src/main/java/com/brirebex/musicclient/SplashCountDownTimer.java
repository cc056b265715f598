/*
 * Counts down the splash screen. Each tick updates the activity's close view text, and when time
 * runs out it posts message 0 to the shared timeout handler.
 */
package com.brirebex.musicclient;

import android.os.CountDownTimer;
import android.os.Message;
import android.util.Log;

class SplashCountDownTimer extends CountDownTimer {

	final SplashActivity activity;

	public SplashCountDownTimer(SplashActivity splashActivity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		activity = splashActivity;
	}

	public void onFinish() {
		Message message = new Message();
		message.what = 0;
		SplashActivity.timeoutHandler.sendMessage(message);
	}

	public void onTick(long millisUntilFinished) {
		Log.i("Demo", (new StringBuilder()).append("").append(millisUntilFinished).toString());
		// Seconds are truncated and one less is shown: 4500 ms gives splashIndex 4 and the text
		// "3".
		activity.splashIndex = (int) (millisUntilFinished / 1000L);
		activity.closeSplashView.setText((new StringBuilder()).append("")
				.append(-1 + activity.splashIndex).toString());
	}
}
