package com.brirebex.musicclient.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round avatar of the profile screens; the same view as RoundImageView.
 */
public class CircleImageView extends RoundImageView {

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
