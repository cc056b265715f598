/*
 * Data set observer that calls refresh on its LazyViewPager for both a change and an invalidation,
 * treating the two alike.
 */
package com.brirebex.musicclient;

import android.database.DataSetObserver;

class LazyViewPagerObserver extends DataSetObserver {
  final LazyViewPager pager;

  LazyViewPagerObserver(LazyViewPager pager) {
    this.pager = pager;
  }

  @Override
  public void onChanged() {
    pager.refresh();
  }

  @Override
  public void onInvalidated() {
    pager.refresh();
  }
}
