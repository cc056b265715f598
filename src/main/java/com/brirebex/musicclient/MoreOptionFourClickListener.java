package com.brirebex.musicclient;

import android.view.View;

class MoreOptionFourClickListener implements View.OnClickListener
{
  final ActivityMore activity;

  MoreOptionFourClickListener(ActivityMore paramActivityMore)
  {
    this.activity = paramActivityMore;
  }

  @Override
  public void onClick(View paramView)
  {
    // Opens similar songs, then closes ActivityMore.
    this.activity.openSimilarSong();
    this.activity.finish();
  }
}
