package com.brirebex.musicclient.lyric;

import android.os.Handler;
import android.os.Message;

/**
 * Scrolls the lyric view on the handler's thread: arg1 of a message is the y offset to scroll to,
 * taken relative to where the view's Scroller last ended (see ScrollLrcView.scrollByOffset).
 */
class ScrollLrcHandler extends Handler {

    final ScrollLrcView view;

    ScrollLrcHandler(ScrollLrcView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        view.scrollByOffset(0, msg.arg1, 0);
    }
}
