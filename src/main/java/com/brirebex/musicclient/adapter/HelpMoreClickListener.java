/*
 * Opens the shared edit and delete popup when a row's more icon is tapped, anchored below that
 * row's more layout and bound to the position captured in getView.
 */
package com.brirebex.musicclient.adapter;

import android.view.View;
import android.widget.LinearLayout;

// 处理显示更多
class HelpMoreClickListener implements View.OnClickListener {
    final UserHelpAdapter adapter;
    private final LinearLayout layout;
    HelpMoreClickListener(UserHelpAdapter userHelpAdapter, LinearLayout linear, int position) {
        this.adapter = userHelpAdapter;
        this.layout = linear;
        this.position = position;
    }

    private final int position;
    @Override
    public void onClick(View v) {
        adapter.showPopup(layout, position);

    }

}
