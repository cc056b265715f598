/*
 * Runs the auto-scroll loop of an AutoScrollViewPager: every message with what 0 scrolls the pager
 * once and schedules the next one, holding the pager only weakly so a pending message does not
 * keep it alive.
 */
package com.brirebex.musicclient.widget;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class AutoScrollHandler extends Handler {
    // 弱引用,以解决handler引用泄漏问题
    private final WeakReference<AutoScrollViewPager> pagerRef;

    public AutoScrollHandler(AutoScrollViewPager pager) {
        pagerRef = new WeakReference<AutoScrollViewPager>(pager);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                // Once the pager has been collected no new message is sent, which ends the loop.
                AutoScrollViewPager pager = pagerRef.get();
                if (pager != null) {
                    pager.scroller.setScrollDurationFactor(pager.swipeScrollFactor);
                    pager.scrollOnce();
                    pager.scroller.setScrollDurationFactor(pager.autoScrollFactor);
                    pager.sendScrollMessage(pager.interval + pager.scroller.getDuration());
                }
                break;

            default:
                break;
        }
    }
}
