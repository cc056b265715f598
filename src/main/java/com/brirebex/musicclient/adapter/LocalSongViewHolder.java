/*
 * Caches the check, download and more icons plus the artist and title views of one
 * LocalSongAdapter2 row, stored in the row's tag for reuse.
 */
package com.brirebex.musicclient.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class LocalSongViewHolder {
    final LocalSongAdapter2 adapter;
    ImageView checkIcon;
    ImageView downloadIcon;
    ImageView moreIcon;
    TextView artistView;
    TextView titleView;

    LocalSongViewHolder(LocalSongAdapter2 localSongAdapter2) {
        this.adapter = localSongAdapter2;
    }
}
