/*
 * Callback contract for pager scroll-state changes, scroll progress with fraction and pixel
 * offsets, and page selection.
 */
package com.brirebex.musicclient;

public interface LazyPageChangeListener {
  public void onPageScrollStateChanged(int state);

  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

  public void onPageSelected(int position);
}
