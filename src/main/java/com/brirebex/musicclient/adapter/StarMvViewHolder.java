/*
 * Caches a star MV row's cover, title and play-time views for StarMvAdapter reuse.
 */
package com.brirebex.musicclient.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class StarMvViewHolder {
    ImageView cover;
    TextView title;
    TextView duration;
    final StarMvAdapter adapter;

    StarMvViewHolder(StarMvAdapter starMvAdapter) {
        adapter = starMvAdapter;
    }
}
