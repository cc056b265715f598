/*
 * Caches a selectable tag row's frame, title and delete button so SelectableTagAdapter can rebind
 * recycled rows.
 */
package com.brirebex.musicclient.adapter;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

class SelectableTagViewHolder {
    FrameLayout frame;
    TextView title;
    Button deleteButton;
    final SelectableTagAdapter adapter;

    SelectableTagViewHolder(SelectableTagAdapter adapter) {
        this.adapter = adapter;
    }
}
