package com.brirebex.musicclient;

import com.brirebex.musicclient.adapter.UserHelpCallback;
import com.brirebex.musicclient.adapter.UserHelpViewHolder;

/**
 * Sends help list clicks to ActivityOtherHelp. Avatar clicks do nothing.
 */
class OtherHelpAdapterListener implements UserHelpCallback
{
  final ActivityOtherHelp activity;

  OtherHelpAdapterListener(ActivityOtherHelp paramActivityOtherHelp)
  {
    this.activity = paramActivityOtherHelp;
  }

  @Override
  public void onAvatarClick(int paramInt)
  {
  }

  @Override
  public void onBottomClick(UserHelpViewHolder paramUserHelpViewHolder, int paramInt)
  {
    this.activity.togglePlay(paramUserHelpViewHolder, paramInt);
  }

  @Override
  public void onItemClick(int paramInt)
  {
    // paramInt indexes helpList directly, so it must be within the list.
    ActivityHelpInfo.startByHelp(this.activity, this.activity.helpList.get(paramInt));
  }
}
