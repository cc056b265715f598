package com.brirebex.musicclient;

import android.view.View;

/**
 * The page shown in ActivityMain's current tab: ActivityMain hands it the back key, a left swipe,
 * a second tap on its tab and a pending resume.
 */
public abstract interface PageCallback
{
  public abstract boolean onBackKey();

  public abstract void onSwipeLeft(View view);

  public abstract void onTabReselected();

  public abstract void onPendingResume();
}
