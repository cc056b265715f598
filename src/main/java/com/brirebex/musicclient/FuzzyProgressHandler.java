/*
 * Handler that animates the first track's score as a count-up on the activity's number text. Each
 * message 1000 adds 4 to the activity's current index and caps it at the score as a percentage. It
 * then posts itself again after 30 ms until the cap is reached.
 */
package com.brirebex.musicclient;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

class FuzzyProgressHandler extends Handler {

	final ActivityFuzzy activity;

	FuzzyProgressHandler(ActivityFuzzy activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1000:
				activity.currentIndex = activity.currentIndex + 4;
				final int finalValue = (int)(activity.tracks[0].getScore() * 100);
				// Example: a score of 0.87 gives 87, and starting from 0 the index runs 0, 4, …,
				// 84, then 88, which is capped to 87, and no further message is sent.
				if (activity.currentIndex > finalValue) {
					activity.currentIndex = finalValue;
				}
				// If the pager has left the first page, the text is not updated and no new message
				// is posted, so the chain of messages ends.
				if (activity.viewPager.getCurrentItem() == 0) {
					activity.numText.setText(String.valueOf(activity.currentIndex));
					if (activity.currentIndex >= 90) {
						activity.numText.setTextColor(Color.RED);
						activity.similarText.setTextColor(Color.RED);
					} else {
						activity.numText.setTextColor(-10701313);
						activity.similarText.setTextColor(-10701313);
					}
					if (activity.currentIndex != finalValue) {
						Message msgP = new Message();
						msgP.what = 1000;
						activity.progressHandler.sendMessageDelayed(msgP, 30);
					}
				}
				break;
		}
	}
}
