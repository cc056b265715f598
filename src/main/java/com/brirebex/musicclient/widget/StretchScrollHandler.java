package com.brirebex.musicclient.widget;

import android.os.Handler;
import android.os.Message;

/**
 * Each what-1 message moves the StretchScrollView's offset one step toward 0, scrolls the inner
 * view there, and posts again after 10 ms until offset is 0 or restoring is cleared.
 */
class StretchScrollHandler extends Handler {
    final StretchScrollView scrollView;
    StretchScrollHandler(StretchScrollView scrollView) {
        super();
        this.scrollView = scrollView;
    }

    @Override
    public void handleMessage(Message msg) {
        if (1 == msg.what && scrollView.offset != 0 && scrollView.restoring) {
            scrollView.offset -= scrollView.step;
            // A step that overshoots is clamped to 0: with offset 25 and step 10, the offset goes
            // 15, then 5, then 0.
            if (scrollView.step < 0 && scrollView.offset > 0 || scrollView.step > 0
                    && scrollView.offset < 0) {
                scrollView.offset = 0;
            }

            scrollView.innerView.scrollTo(0, scrollView.offset);
            sendEmptyMessageDelayed(1, 10L);

        }
    }
}
