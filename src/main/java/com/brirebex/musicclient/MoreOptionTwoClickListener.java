/*
 * Click handler that calls ActivityMore's share and then finishes the activity once the share call
 * returns.
 */
package com.brirebex.musicclient;

import android.view.View;

class MoreOptionTwoClickListener implements View.OnClickListener
{
  final ActivityMore activity;

  MoreOptionTwoClickListener(ActivityMore activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    this.activity.share();
    this.activity.finish();
  }
}
