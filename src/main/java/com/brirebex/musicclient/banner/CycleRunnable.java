/*
 * Timer task for banner auto play: it checks that the hosting Activity is still alive, then asks
 * the handler to advance a page if enough time has passed since the last scroll, and otherwise
 * only to reschedule.
 */
package com.brirebex.musicclient.banner;

class CycleRunnable implements Runnable {

    final CycleViewPager pager;

    CycleRunnable(final CycleViewPager cycleViewPager) {
        pager = cycleViewPager;
    }

    @Override
    public void run() {
        // Returning without a message ends the loop, since only CycleHandler posts this task
        // again.
        if (pager.getActivity() == null || pager.getActivity().isFinishing()) {
            return;
        }
        if (pager.autoPlay) {
            // With intervalMs 5000, a scroll 4600 ms ago gives 4600 > 4500, so the page advances;
            // at 4000 ms only a keep-alive is sent.
            if ((System.currentTimeMillis() - pager.lastScrollTime) > (pager.intervalMs - 500)) {
                pager.handler.sendEmptyMessage(pager.msgNextPage);
            } else {
                pager.handler.sendEmptyMessage(pager.msgKeepAlive);
            }
        }
    }
}
