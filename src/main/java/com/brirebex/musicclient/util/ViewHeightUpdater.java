/*
 * Applies each animated integer from a ValueAnimator as the view's layout height. The animator
 * must be built with ofInt, because the value is cast to Integer.
 */
package com.brirebex.musicclient.util;

import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;

class ViewHeightUpdater implements ValueAnimator.AnimatorUpdateListener{
	private final View view;

	ViewHeightUpdater(View view) {
		this.view = view;
	}

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
    	Integer value = (Integer) valueAnimator.getAnimatedValue();
    	ViewUtils.setViewHeight(value.intValue(), view);
    }
}
