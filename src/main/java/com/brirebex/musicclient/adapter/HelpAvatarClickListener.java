/*
 * Forwards a tap on a help row's avatar to the adapter's callback with the position captured in
 * getView; nothing happens when no callback is set.
 */
package com.brirebex.musicclient.adapter;

import android.view.View;

// 处理头像点击
class HelpAvatarClickListener implements View.OnClickListener {
    final UserHelpAdapter adapter;
    HelpAvatarClickListener(UserHelpAdapter userHelpAdapter, int position) {
        this.adapter = userHelpAdapter;
        this.position = position;
    }

    private final int position;
    @Override
    public void onClick(View v) {
        if (adapter.callback != null) {
            adapter.callback.onAvatarClick(position);
        }
    }

}
