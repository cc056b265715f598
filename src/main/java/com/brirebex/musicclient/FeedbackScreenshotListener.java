package com.brirebex.musicclient;

import android.content.DialogInterface;
import android.graphics.Bitmap;

import com.brirebex.musicclient.util.ImageSaveTask;

/**
 * Captures the QR code image view's drawing cache and saves it in the background. If the cache is
 * null, nothing happens.
 */
class FeedbackScreenshotListener implements DialogInterface.OnClickListener {
	final ActivityFeedBackNew activity;

	FeedbackScreenshotListener(ActivityFeedBackNew activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.qrImageView.setDrawingCacheEnabled(true);
		Bitmap bgBitmap = activity.qrImageView.getDrawingCache();
		if (bgBitmap != null) {
			ImageSaveTask task = new ImageSaveTask(activity.qrImageView,
					activity.getApplicationContext());
			task.execute(bgBitmap);
		}
	}
}
