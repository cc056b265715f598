/*
 * Toggles a tag row on tap. selectItem picks it if it can; otherwise the position is removed and
 * the button hidden. The count is reported either way.
 */
package com.brirebex.musicclient.adapter;

import android.view.View;
import android.widget.Button;

class TagSelectListener implements View.OnClickListener {
    final SelectableTagAdapter adapter;
    private final int position;
    private final Button button;
    private final Button hideButton;

    TagSelectListener(SelectableTagAdapter adapter, int position, Button button, Button hideButton) {
        this.adapter = adapter;
        this.position = position;
        this.button = button;
        this.hideButton = hideButton;
    }

    @Override
    public void onClick(View v) {
        // A false result covers two cases: an already-picked row, which is unpicked here, and a
        // pick refused at the limit, where remove finds nothing.
        if (!adapter.selectItem(position, button)) {
            adapter.selected.remove(position);
            hideButton.setVisibility(View.GONE);
        }
        adapter.listener.onCountChanged(adapter.selected.size());

    }
}
