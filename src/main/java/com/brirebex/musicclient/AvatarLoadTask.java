package com.brirebex.musicclient;

/**
 * Runs setupBannerBlur for ActivityOthers on whichever thread executes it.
 */
class AvatarLoadTask implements Runnable
{
  final ActivityOthers activity;

  AvatarLoadTask(ActivityOthers paramActivityOthers)
  {
    this.activity = paramActivityOthers;
  }

  @Override
  public void run()
  {
    this.activity.setupBannerBlur();
  }
}
