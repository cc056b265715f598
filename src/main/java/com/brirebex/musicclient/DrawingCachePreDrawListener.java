/*
 * Captures the recommendation header once, just before it is drawn. The listener removes itself,
 * builds the header's drawing cache and passes that bitmap and the blur text view to blurView.
 * Returning true lets the frame draw.
 */
package com.brirebex.musicclient;

import android.graphics.Bitmap;
import android.view.ViewTreeObserver;

class DrawingCachePreDrawListener implements ViewTreeObserver.OnPreDrawListener {

	final ActivityArtistRecommend activity;

	DrawingCachePreDrawListener(ActivityArtistRecommend recommendActivity) {
		activity = recommendActivity;
	}

	public boolean onPreDraw() {
		activity.topBg.getViewTreeObserver().removeOnPreDrawListener(this);
		activity.topBg.buildDrawingCache();
		Bitmap bitmap = activity.topBg.getDrawingCache();
		activity.blurView(bitmap, activity.blurText);
		return true;
	}
}
