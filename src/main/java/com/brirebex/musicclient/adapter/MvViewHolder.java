/*
 * Holds one video row's views; MvAdapter fills the title, artist and cover on each bind.
 */
package com.brirebex.musicclient.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class MvViewHolder {
    ImageView country;
    ImageView cover;
    TextView title;
    TextView artist;
    final MvAdapter adapter;

    MvViewHolder(MvAdapter mvAdapter) {
        adapter = mvAdapter;
    }
}
