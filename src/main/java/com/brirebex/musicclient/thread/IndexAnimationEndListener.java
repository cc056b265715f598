package com.brirebex.musicclient.thread;

import android.view.animation.Animation;

/**
 * Per-view end listener: clears the view's animation, then cancels and resets its scale animation
 * so that animation can be started again from the beginning.
 */
class IndexAnimationEndListener implements Animation.AnimationListener {
	final MainStartThread owner;
	private final int index;

	IndexAnimationEndListener(final MainStartThread owner, final int _index) {
		this.owner = owner;
		index = _index;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.views.get(index).clearAnimation();

		owner.anims.get(index).cancel();
		owner.anims.get(index).reset();

		// the view at index 4 notifies the listener once and then drops it
		if (index == 4 && owner.listener != null) {
			// Clearing listener after the call keeps later end events at index 4 from calling
			// onComplete again.
			owner.listener.onComplete("");
			owner.listener = null;
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

}
