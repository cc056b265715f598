/*
 * Click handler that runs ActivityMore's openArtistRecommend and then finishes the activity,
 * closing the screen after that option starts.
 */
package com.brirebex.musicclient;

import android.view.View;

class MoreOptionThreeClickListener implements View.OnClickListener
{
  final ActivityMore activity;

  MoreOptionThreeClickListener(ActivityMore activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    this.activity.openArtistRecommend();
    this.activity.finish();
  }
}
