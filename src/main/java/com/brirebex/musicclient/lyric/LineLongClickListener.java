package com.brirebex.musicclient.lyric;

import android.view.View;

import com.brirebex.musicclient.ActivityLrcShare;

/**
 * A long press on a plain lyric line opens the lyric share screen for the same track and lyric
 * file, scrolled as this view is and with the pressed line selected.
 */
class LineLongClickListener implements View.OnLongClickListener {

    final ScrollLrcView view;
    private final int line;

    LineLongClickListener(ScrollLrcView view, int line) {
        this.view = view;
        this.line = line;
    }

    @Override
    public boolean onLongClick(View v) {
        ActivityLrcShare.start(view.context, view.track, view.lrcPath, view.getScrollY(), line);
        return true;
    }
}
