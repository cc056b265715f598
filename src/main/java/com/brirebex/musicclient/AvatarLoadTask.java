/*
 * Wraps ActivityOthers.setupBannerBlur as a Runnable, so the call can run later or on another
 * thread.
 */
package com.brirebex.musicclient;

class AvatarLoadTask implements Runnable
{
  final ActivityOthers activity;

  AvatarLoadTask(ActivityOthers othersActivity)
  {
    this.activity = othersActivity;
  }

  @Override
  public void run()
  {
    this.activity.setupBannerBlur();
  }
}
