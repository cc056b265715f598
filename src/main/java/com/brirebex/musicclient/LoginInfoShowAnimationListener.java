/*
 * Handles the info panel's show animation, like the hide listener. The account, info and login
 * layouts refuse clicks while it runs and accept them again at its end, after which onShowComplete
 * is called.
 */
package com.brirebex.musicclient;

import android.view.animation.Animation;

class LoginInfoShowAnimationListener implements Animation.AnimationListener {

  final ActivityLoginInfo activity;

  LoginInfoShowAnimationListener(ActivityLoginInfo activity) {
    this.activity = activity;
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    activity.accountLayout.setClickable(true);
    activity.infoLayout.setClickable(true);
    activity.loginLayout.setClickable(true);
    activity.onShowComplete();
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
