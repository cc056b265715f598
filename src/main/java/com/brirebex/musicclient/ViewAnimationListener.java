/*
 * Sets ActivityMain's frame visibility when an animation ends: hiding runs leave it INVISIBLE,
 * others leave it VISIBLE, and the animation is cleared either way.
 */
package com.brirebex.musicclient;

import android.view.View;
import android.view.animation.Animation;

class ViewAnimationListener implements Animation.AnimationListener {
	final ActivityMain activity;
	private final boolean hide;

	ViewAnimationListener(ActivityMain mainActivity, boolean hideOnEnd) {
		activity = mainActivity;
		hide = hideOnEnd;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The hide flag is fixed at construction, so one listener serves only one direction.
		if (hide) {
			activity.frame.clearAnimation();
			activity.frame.setVisibility(View.INVISIBLE);
		} else {
			activity.frame.setVisibility(View.VISIBLE);
			activity.frame.clearAnimation();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
