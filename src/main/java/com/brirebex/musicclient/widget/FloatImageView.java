package com.brirebex.musicclient.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Icon view of the message, conversation and app lists; its users need only the ImageView
 * behaviour.
 */
public class FloatImageView extends ImageView {

	public FloatImageView(Context context) {
		super(context);
	}

	public FloatImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
