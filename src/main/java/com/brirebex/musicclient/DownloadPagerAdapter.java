/*
 * Pager adapter over a fixed list of prebuilt page views, adding each view to the container and
 * removing it as the pager asks.
 */
package com.brirebex.musicclient;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

class DownloadPagerAdapter extends PagerAdapter {

  final ActivityDownload activity;

  private List<View> pages;

  public DownloadPagerAdapter(ActivityDownload activity, List pages) {
    this.activity = activity;
    this.pages = pages;
  }

  @Override public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView(pages.get(position));
  }

  @Override public int getCount() {
    return pages.size();
  }

  @Override public Object instantiateItem(ViewGroup container, int position) {
    // The view itself is returned as the page key, which is why isViewFromObject can compare by
    // identity.
    container.addView(pages.get(position));
    return pages.get(position);
  }

  @Override public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }
}
