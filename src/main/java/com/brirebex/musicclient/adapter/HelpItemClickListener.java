/*
 * Forwards a tap on a whole help row to the adapter's callback as onItemClick with the position
 * captured in getView, if a callback is set.
 */
package com.brirebex.musicclient.adapter;

import android.view.View;

class HelpItemClickListener implements View.OnClickListener {
    final UserHelpAdapter adapter;
    HelpItemClickListener(UserHelpAdapter userHelpAdapter, int position) {
        this.adapter = userHelpAdapter;
        this.position = position;
    }

    private final int position;
    @Override
    public void onClick(View v) {
        if (adapter.callback != null) {
            adapter.callback.onItemClick(position);
        }
    }

}
