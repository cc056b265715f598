package com.brirebex.musicclient.widget;

/**
 * Listener of UITabSwitcherPager: told which tab was clicked, after the switcher has selected it.
 */
public interface RefreshListener2 {

    /**
     * @param index 0 left, 1 middle, 2 right
     */
    void onTabClick(int index);
}
