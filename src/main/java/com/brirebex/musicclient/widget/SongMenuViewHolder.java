package com.brirebex.musicclient.widget;

import android.widget.TextView;

/**
 * Keeps a row's name TextView and is stored as that row's tag.
 */
class SongMenuViewHolder {
    TextView nameView;
    final AddToPlaylistDialog dialog;
    SongMenuViewHolder(AddToPlaylistDialog dialog) {
        this.dialog = dialog;
    }
}
