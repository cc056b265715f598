/*
 * Click handler that calls ActivityMore's openSimilarSong and then finishes the activity, so the
 * screen closes after the option runs.
 */
package com.brirebex.musicclient;

import android.view.View;

class MoreOptionFourClickListener implements View.OnClickListener
{
  final ActivityMore activity;

  MoreOptionFourClickListener(ActivityMore activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    this.activity.openSimilarSong();
    this.activity.finish();
  }
}
