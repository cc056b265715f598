/*
 * One-shot layout listener for TabSlidingIndicator. After the first layout pass it unregisters
 * itself, syncs currentPosition to the pager's current page, scrolls the tab strip to that tab,
 * and reports the page to the optional selection listener.
 */
package org.calnorix.indicator.lib;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ViewTreeObserver;

class TabGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final TabSlidingIndicator indicator;

    TabGlobalLayoutListener(TabSlidingIndicator slidingIndicator) {
        indicator = slidingIndicator;
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    @Override
    public void onGlobalLayout() {

        // Below API 16 only the deprecated removal method exists; removing first keeps this code
        // from running again on every later layout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            indicator.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            indicator.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }

        indicator.currentPosition = indicator.pager.getCurrentItem();
        indicator.scrollToChild(indicator.currentPosition, 0);
        if (indicator.pageSelectedListener != null) {
            indicator.pageSelectedListener.onPageSelected(indicator.currentPosition);
        }
    }

}
