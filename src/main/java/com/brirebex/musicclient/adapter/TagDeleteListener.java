/*
 * Unpicks a tag row: drops its position from selected, reports the new count and hides the tapped
 * delete button.
 */
package com.brirebex.musicclient.adapter;

import android.view.View;

class TagDeleteListener implements View.OnClickListener {
    final SelectableTagAdapter adapter;
    private final int position;

    TagDeleteListener(SelectableTagAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.selected.remove(position);
        adapter.listener.onCountChanged(adapter.selected.size());
        v.setVisibility(View.GONE);
    }
}
