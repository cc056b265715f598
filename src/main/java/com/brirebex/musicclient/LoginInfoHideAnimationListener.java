/*
 * Blocks clicks on the account, info and login layouts while the info panel's hide animation runs.
 * When it ends, it unblocks them, hides the info panel and overlay, and clears the finished
 * animation from the panel.
 */
package com.brirebex.musicclient;

import android.view.View;
import android.view.animation.Animation;

class LoginInfoHideAnimationListener implements Animation.AnimationListener {

  final ActivityLoginInfo activity;

  LoginInfoHideAnimationListener(ActivityLoginInfo activity) {
    this.activity = activity;
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    activity.accountLayout.setClickable(true);
    activity.infoLayout.setClickable(true);
    activity.loginLayout.setClickable(true);
    activity.infoLayout.setVisibility(View.INVISIBLE);
    activity.infoLayout.clearAnimation();
    activity.overlay.setVisibility(View.INVISIBLE);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }

  @Override
  public void onAnimationStart(Animation animation) {
    activity.accountLayout.setClickable(false);
    activity.infoLayout.setClickable(false);
    activity.loginLayout.setClickable(false);
  }
}
