/*
 * Reacts to the end of one view's animation for MainStartThread. In advance mode only the last
 * view in the list starts the scale animation over all views; otherwise the view is hidden.
 */
package com.brirebex.musicclient.thread;

import android.view.View;
import android.view.animation.Animation;

class VisibilityAnimationListener implements Animation.AnimationListener {
	final MainStartThread owner;
	private final boolean advanceOnEnd;
	private final int index;
	private final View view;

	VisibilityAnimationListener(final MainStartThread owner, final boolean _advanceOnEnd, final int _index,
			final View _view) {
		this.owner = owner;
		advanceOnEnd = _advanceOnEnd;
		index = _index;
		view = _view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (advanceOnEnd) {
			// Ends on earlier views are ignored, so the scale step waits for the last view.
			if (index == (owner.views.size() - 1)) {
				owner.startAnimScale(owner.views);
			}
		} else {
			view.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

}
