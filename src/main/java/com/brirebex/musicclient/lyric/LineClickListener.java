package com.brirebex.musicclient.lyric;

import android.view.View;

/**
 * A tap on a plain lyric line (mode 1) is handed to the view's LyricClickListener, if one is set.
 */
class LineClickListener implements View.OnClickListener {

    final ScrollLrcView view;
    private final int line;

    LineClickListener(ScrollLrcView view, int line) {
        this.view = view;
        this.line = line;
    }

    @Override
    public void onClick(View v) {
        if (view.lyricClickListener != null) {
            view.lyricClickListener.onLyricClick(line);
        }
    }
}
