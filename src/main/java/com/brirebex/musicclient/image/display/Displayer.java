/*
 * Declares callbacks that put a bitmap on a view once loading succeeds, using display settings, or
 * fails.
 */
package com.brirebex.musicclient.image.display;

import android.graphics.Bitmap;
import android.view.View;

import com.brirebex.musicclient.image.core.BitmapDisplayConfig;

public interface Displayer {

	void loadCompletedisplay(View imageView, Bitmap bitmap,
			BitmapDisplayConfig config);

	void loadFailDisplay(View imageView, Bitmap bitmap);
}
