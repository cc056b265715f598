package com.brirebex.musicclient.lyric;

/**
 * Posted two seconds after the finger lifts from the lyric view: it ends the touch, so the next
 * line change scrolls the lyrics again.
 */
class AutoScrollResetTask implements Runnable {

    final ScrollLrcView view;

    AutoScrollResetTask(ScrollLrcView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.touching = false;
    }
}
