/*
 * Blurs the banner of ActivityOthers once, just before it is drawn. The listener removes itself so
 * later frames do not repeat the work, renders the banner into its drawing cache and passes that
 * bitmap to blurView with blurText.
 */
package com.brirebex.musicclient;

import android.graphics.Bitmap;
import android.view.ViewTreeObserver;

class OthersPreDrawListener implements ViewTreeObserver.OnPreDrawListener
{
  final ActivityOthers activity;

  OthersPreDrawListener(ActivityOthers activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onPreDraw()
  {
    this.activity.bannerView.getViewTreeObserver().removeOnPreDrawListener(this);
    this.activity.bannerView.buildDrawingCache();
    Bitmap bitmap = this.activity.bannerView.getDrawingCache();
    this.activity.blurView(bitmap, this.activity.blurText);
    return true;
  }
}
