/*
 * Handles auto-play messages on the banner's handler: msgNextPage advances one page and
 * msgKeepAlive only reschedules. Each handled message cancels any pending autoScrollTask and posts
 * it again after intervalMs, so together with CycleRunnable it forms a repeating loop.
 */
package com.brirebex.musicclient.banner;

import android.content.Context;
import android.os.Message;

class CycleHandler extends BannerHandler {

    final CycleViewPager pager;

    CycleHandler(final CycleViewPager cycleViewPager, final Context context) {
        super(context);
        pager = cycleViewPager;
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        if (msg.what == pager.msgNextPage) {
            // With no pages the loop ends, because nothing is posted again.
            if (pager.views.size() == 0) {
                return;
            }
            // While the user drags, the page is not changed, but the timer is still reset.
            if (!pager.userScrolling) {
                final int count = pager.views.size() + 1;
                // Example with 5 views in infinite mode and currentPosition 3: nextPosition is 4,
                // the trailing edge page, which onPageSelected maps to 1 before the idle state
                // jumps there.
                final int nextPosition = (pager.currentPosition + 1) % pager.views.size();
                pager.viewPager.setCurrentItem(nextPosition, true);
                if (nextPosition == count) {
                    pager.viewPager.setCurrentItem(1, false);
                }
            }
            // Recording the time makes CycleRunnable wait a further interval before it asks for
            // another page.
            pager.lastScrollTime = System.currentTimeMillis();
            pager.handler.removeCallbacks(pager.autoScrollTask);
            pager.handler.postDelayed(pager.autoScrollTask, pager.intervalMs);
        } else if (msg.what == pager.msgKeepAlive) {
            if (pager.views.size() == 0) {
                return;
            }
            pager.handler.removeCallbacks(pager.autoScrollTask);
            pager.handler.postDelayed(pager.autoScrollTask, pager.intervalMs);
        }
    }
}
