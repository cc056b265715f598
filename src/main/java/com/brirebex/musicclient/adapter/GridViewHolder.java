/*
 * Caches the cover, title and artist views of one GridAdapter cell across recycling.
 */
package com.brirebex.musicclient.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class GridViewHolder {
    ImageView cover;
    TextView titleView;
    TextView artistView;

    final GridAdapter owner;

    GridViewHolder(GridAdapter adapter) {
        this.owner = adapter;
    }
}
