/*
 * Runs before the content view is drawn and removes itself first, so it runs only once. It renders
 * the view into its drawing cache and passes that bitmap with activity.background to
 * blurBackground. Returning true lets the frame draw.
 */
package com.brirebex.musicclient;

import android.graphics.Bitmap;
import android.view.ViewTreeObserver;

class LoginInfoPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

  final ActivityLoginInfo activity;

  LoginInfoPreDrawListener(ActivityLoginInfo activity) {
    this.activity = activity;
  }

  @Override
  public boolean onPreDraw() {
    activity.contentView.getViewTreeObserver().removeOnPreDrawListener(this);
    activity.contentView.buildDrawingCache();
    Bitmap bitmap = activity.contentView.getDrawingCache();
    activity.blurBackground(bitmap, activity.background);
    return true;
  }
}
