/*
 * Animation listener that finishes the error-info activity once the animation ends, so the screen
 * stays up while it plays; start and repeat events do nothing.
 */
package com.brirebex.musicclient;

import android.view.animation.Animation;

class ErrorInfoAnimationListener implements Animation.AnimationListener {

  final ActivityErrorInfo activity;

  ErrorInfoAnimationListener(ActivityErrorInfo activity) {
    this.activity = activity;
  }

  @Override public void onAnimationStart(Animation animation) {

  }

  @Override public void onAnimationEnd(Animation animation) {
    activity.finish();
  }

  @Override public void onAnimationRepeat(Animation animation) {
  }
}
