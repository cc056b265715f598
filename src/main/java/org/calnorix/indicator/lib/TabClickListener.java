/*
 * Click handler for one tab that moves the indicator's ViewPager to the position fixed when the
 * handler was built.
 */
package org.calnorix.indicator.lib;

import android.view.View;

class TabClickListener implements View.OnClickListener {

    final TabSlidingIndicator indicator;
    private final int position;

    TabClickListener(TabSlidingIndicator slidingIndicator, int pos) {
        indicator = slidingIndicator;
        position = pos;
    }

    @Override
    public void onClick(View v) {
        indicator.pager.setCurrentItem(position);
    }

}
