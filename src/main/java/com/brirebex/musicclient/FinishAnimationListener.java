/*
 * Closes ActivityMore once the animation it listens to ends, so the screen stays visible until the
 * animation completes; the start and repeat callbacks do nothing.
 */
package com.brirebex.musicclient;

import android.view.animation.Animation;

class FinishAnimationListener implements Animation.AnimationListener
{
  final ActivityMore activity;

  FinishAnimationListener(ActivityMore moreActivity)
  {
    this.activity = moreActivity;
  }

  @Override
  public void onAnimationEnd(Animation animation)
  {
    this.activity.finish();
  }

  @Override
  public void onAnimationRepeat(Animation animation)
  {
  }

  @Override
  public void onAnimationStart(Animation animation)
  {
  }
}
