/*
 * Adds nothing to ViewPager.OnPageChangeListener; implementers receive its page scroll, selection
 * and state callbacks.
 */
package com.brirebex.musicclient.widget;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

}
