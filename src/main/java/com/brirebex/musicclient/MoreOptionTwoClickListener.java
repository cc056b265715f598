package com.brirebex.musicclient;

import android.view.View;

class MoreOptionTwoClickListener implements View.OnClickListener
{
  final ActivityMore activity;

  MoreOptionTwoClickListener(ActivityMore paramActivityMore)
  {
    this.activity = paramActivityMore;
  }

  @Override
  public void onClick(View paramView)
  {
    // share() is called first, then ActivityMore closes in the same click.
    this.activity.share();
    this.activity.finish();
  }
}
