package com.brirebex.musicclient;

import android.view.View;

class MoreOptionThreeClickListener implements View.OnClickListener
{
  final ActivityMore activity;

  MoreOptionThreeClickListener(ActivityMore paramActivityMore)
  {
    this.activity = paramActivityMore;
  }

  @Override
  public void onClick(View paramView)
  {
    // Opens the artist recommendation, then closes ActivityMore.
    this.activity.openArtistRecommend();
    this.activity.finish();
  }
}
