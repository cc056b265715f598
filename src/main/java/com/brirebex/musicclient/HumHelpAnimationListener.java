/*
 * Ties the help screen to an animation. The text frame stops taking clicks when the animation
 * starts, and the activity finishes when it ends; repeats are ignored.
 */
package com.brirebex.musicclient;

import android.view.animation.Animation;

class HumHelpAnimationListener implements Animation.AnimationListener {

  final ActivityHumHelp help;

  HumHelpAnimationListener(ActivityHumHelp help) {
    this.help = help;
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    help.finish();
  }

  @Override
  public void onAnimationRepeat(Animation animation) {}

  @Override
  public void onAnimationStart(Animation animation) {
    help.frameText.setClickable(false);
  }
}
