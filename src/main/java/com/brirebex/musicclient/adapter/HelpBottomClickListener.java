/*
 * Forwards a tap on a row's playback area to the callback's onBottomClick, passing that row's
 * holder and the position captured in getView; without a callback nothing happens.
 */
package com.brirebex.musicclient.adapter;

import android.view.View;

// 处理录音区域点击
class HelpBottomClickListener implements View.OnClickListener {
    final UserHelpAdapter adapter;
    HelpBottomClickListener(UserHelpAdapter userHelpAdapter, UserHelpViewHolder holder, int position) {
        this.adapter = userHelpAdapter;
        this.h = holder;
        this.position = position;
    }

    private final UserHelpViewHolder h;
    private final int position;
    @Override
    public void onClick(View v) {
        if (adapter.callback != null) {
            adapter.callback.onBottomClick(h, position);
        }

    }

}
