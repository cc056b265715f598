/*
 * Relays ViewPager events into TabSlidingIndicator and then on to its optional user listener.
 * Scrolling updates the shared currentPosition and currentPositionOffset fields and redraws the
 * strip, reaching idle snaps the strip to the current page, and a selection refreshes the tab
 * styles.
 */
package org.calnorix.indicator.lib;

import android.support.v4.view.ViewPager;

class TabPageChangeListener implements ViewPager.OnPageChangeListener {

    final TabSlidingIndicator indicator;

    TabPageChangeListener(TabSlidingIndicator slidingIndicator) {
        indicator = slidingIndicator;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // At idle the offset is reset to 0, aligning the strip exactly on the settled tab.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            indicator.scrollToChild(indicator.pager.getCurrentItem(), 0);
        }

        if (indicator.pageChangeListener != null) {
            indicator.pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        indicator.currentPosition = position;
        indicator.currentPositionOffset = positionOffset;

        // The pixel offset is the scroll fraction times the current tab's width; a fraction of 0.5
        // over a 200 px tab gives 100.
        indicator.scrollToChild(position, (int) (positionOffset * indicator.tabsContainer.getChildAt(position).getWidth()));

        // The redraw uses the position and offset stored just above.
        indicator.invalidate();

        if (indicator.pageChangeListener != null) {
            indicator.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (indicator.pageChangeListener != null) {
            indicator.pageChangeListener.onPageSelected(position);
        }
        // Tab styles are refreshed after the user listener has seen the new page.
        indicator.updateTabStyles();

    }

}
