/*
 * Click handler that forwards to ActivityMore's onAddToPlaylistClick and, without calling finish,
 * leaves the screen open.
 */
package com.brirebex.musicclient;

import android.view.View;

class MoreOptionOneClickListener implements View.OnClickListener
{
  final ActivityMore activity;

  MoreOptionOneClickListener(ActivityMore activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    this.activity.onAddToPlaylistClick();
  }
}
