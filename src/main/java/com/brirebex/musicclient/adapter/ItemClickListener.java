/*
 * Toggles the ticked state of one fixed HistoryAdapter row through toggleItem when that row's
 * check icon is clicked.
 */
package com.brirebex.musicclient.adapter;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    private final int position;

    final HistoryAdapter adapter;

    ItemClickListener(HistoryAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.toggleItem(position);
    }
}
