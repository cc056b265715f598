package com.brirebex.musicclient;

import android.view.View;

class MoreOptionOneClickListener implements View.OnClickListener
{
  final ActivityMore activity;

  MoreOptionOneClickListener(ActivityMore paramActivityMore)
  {
    this.activity = paramActivityMore;
  }

  @Override
  public void onClick(View paramView)
  {
    // Unlike the other options, this one does not finish ActivityMore here.
    this.activity.onAddToPlaylistClick();
  }
}
