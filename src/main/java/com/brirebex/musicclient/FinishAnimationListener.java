package com.brirebex.musicclient;

import android.view.animation.Animation;

/**
 * Closes ActivityMore only when the animation ends, so the animation plays out in full first.
 */
class FinishAnimationListener implements Animation.AnimationListener
{
  final ActivityMore activity;

  FinishAnimationListener(ActivityMore paramActivityMore)
  {
    this.activity = paramActivityMore;
  }

  @Override
  public void onAnimationEnd(Animation paramAnimation)
  {
    this.activity.finish();
  }

  @Override
  public void onAnimationRepeat(Animation paramAnimation)
  {
  }

  @Override
  public void onAnimationStart(Animation paramAnimation)
  {
  }
}
