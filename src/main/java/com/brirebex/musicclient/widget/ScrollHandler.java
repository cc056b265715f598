package com.brirebex.musicclient.widget;

import android.os.Handler;
import android.os.Message;

/**
 * Polls a LocatableScrollView: each message asks it to report its position and to post the next
 * poll while it still moves.
 */
class ScrollHandler extends Handler {
    final LocatableScrollView scrollView;

    ScrollHandler(LocatableScrollView scrollView) {
        super();
        this.scrollView = scrollView;
    }

    @Override
    public void handleMessage(Message msg) {
        scrollView.notifyScrollChanged();
    }
}
