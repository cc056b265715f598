package com.brirebex.musicclient;

import android.support.v4.view.PagerAdapter;

/**
 * Listener for changes of the adapter used by a LazyViewPager.
 */
interface OnAdapterChangeListener {
  /**
   * Called when a LazyViewPager's adapter is replaced; either adapter may be absent.
   */
  public void onAdapterChanged(PagerAdapter oldAdapter, PagerAdapter newAdapter);
}
