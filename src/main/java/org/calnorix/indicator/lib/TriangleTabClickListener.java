/*
 * Click handler for one tab of TriangleSlidingIndicator; it switches the indicator's ViewPager to
 * the tab's position, which is fixed at construction.
 */
package org.calnorix.indicator.lib;

import android.view.View;

class TriangleTabClickListener implements View.OnClickListener {

    final TriangleSlidingIndicator indicator;
    private final int position;

    TriangleTabClickListener(TriangleSlidingIndicator indicator2, int pos) {
        indicator = indicator2;
        position = pos;
    }

    @Override
    public void onClick(View v) {
        indicator.pager.setCurrentItem(position);
    }

}
