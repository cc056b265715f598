package com.brirebex.musicclient.lyric;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirebex.musicclient.R;

/**
 * A tap on a share row (mode 2) selects or deselects its line and marks the row the way
 * inflateLyrics marks a preselected one. Empty lines have no check mark and cannot be selected.
 */
class LineSelectListener implements View.OnClickListener {

    final ScrollLrcView view;
    private final int line;
    private final ImageView check;
    private final TextView text;

    LineSelectListener(ScrollLrcView view, int line, ImageView check, TextView text) {
        this.view = view;
        this.line = line;
        this.check = check;
        this.text = text;
    }

    @Override
    public void onClick(View row) {
        String lineText = text.getText().toString();
        if (TextUtils.isEmpty(lineText)) {
            return;
        }
        // toggleSelection returns true when the line was selected and is now removed.
        if (view.toggleSelection(line, lineText)) {
            check.setBackgroundResource(0);
            text.setTextColor(0xffffffff);
            row.setBackgroundColor(0x0);
        } else {
            check.setBackgroundResource(R.drawable.lrcshare_iv_pre);
            text.setTextColor(0xff2697f5);
            row.setBackgroundColor(0xff333333);
        }
    }
}
