/*
 * Routes row events from ActivityOtherHelp's help adapter. A tap on a row's bottom area toggles
 * playback for that row, a tap on the row opens ActivityHelpInfo for that entry, and avatar taps
 * do nothing.
 */
package com.brirebex.musicclient;

import com.brirebex.musicclient.adapter.UserHelpCallback;
import com.brirebex.musicclient.adapter.UserHelpViewHolder;

class OtherHelpAdapterListener implements UserHelpCallback
{
  final ActivityOtherHelp activity;

  OtherHelpAdapterListener(ActivityOtherHelp activity)
  {
    this.activity = activity;
  }

  @Override
  public void onAvatarClick(int position)
  {
  }

  @Override
  public void onBottomClick(UserHelpViewHolder holder, int position)
  {
    this.activity.togglePlay(holder, position);
  }

  @Override
  public void onItemClick(int position)
  {
    // position indexes helpList directly, so it must be within the list.
    ActivityHelpInfo.startByHelp(this.activity, this.activity.helpList.get(position));
  }
}
