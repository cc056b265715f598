package com.brirebex.musicclient;

/**
 * Runs setupBannerBlur for ActivityOthers on whichever thread executes it.
 */
class OthersLoadRunnable implements Runnable
{
  final ActivityOthers activity;

  OthersLoadRunnable(ActivityOthers paramActivityOthers)
  {
    this.activity = paramActivityOthers;
  }

  @Override
  public void run()
  {
    this.activity.setupBannerBlur();
  }
}
