/*
 * Runnable that calls setupBannerBlur on the ActivityOthers held by the given RadarResponseHandler
 * when run.
 */
package com.brirebex.musicclient;

class RadarRefreshRunnable
  implements Runnable
{
  final RadarResponseHandler handler;

  RadarRefreshRunnable(RadarResponseHandler handler)
  {
    this.handler = handler;
  }

  @Override
  public void run()
  {
    this.handler.activity.setupBannerBlur();
  }
}
