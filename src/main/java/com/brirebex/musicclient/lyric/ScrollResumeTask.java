package com.brirebex.musicclient.lyric;

/**
 * Posted after the lyric rows are built: by then they are laid out, so their heights and offsets
 * can be measured for scrolling.
 */
class ScrollResumeTask implements Runnable {

    final ScrollLrcView view;

    ScrollResumeTask(ScrollLrcView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.updateLineOffsets();
    }
}
