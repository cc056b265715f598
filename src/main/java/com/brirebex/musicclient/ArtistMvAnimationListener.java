/*
 * Ties an animation's lifecycle to an ActivityArtistMv: the activity's frame stops taking clicks
 * when the animation starts, and the activity is finished when the animation ends.
 */
package com.brirebex.musicclient;

import android.view.animation.Animation;

class ArtistMvAnimationListener implements Animation.AnimationListener {
  final ActivityArtistMv activity;

  ArtistMvAnimationListener(ActivityArtistMv activityArtistMv) {
    activity = activityArtistMv;
  }

  @Override
  public void onAnimationStart(Animation animation) {
    activity.frame.setClickable(false);
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    activity.finish();
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
    // do nothing
  }
}
