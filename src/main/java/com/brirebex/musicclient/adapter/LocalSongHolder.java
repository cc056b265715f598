/*
 * Holds one local-song row's views; LocalSongAdapter stores it as the row's tag for reuse.
 */
package com.brirebex.musicclient.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class LocalSongHolder {
    final LocalSongAdapter adapter;
    TextView title, artist, index;
    ImageView moreButton;

    LocalSongHolder(LocalSongAdapter localSongAdapter) {
        adapter = localSongAdapter;
    }
}
