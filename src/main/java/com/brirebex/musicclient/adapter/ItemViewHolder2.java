/*
 * Holds the cover, title and artist views of one CollectListAdapter row so that a recycled row can
 * be rebound without repeated view lookups.
 */
package com.brirebex.musicclient.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder2 {
    final CollectListAdapter parent;
    ImageView cover;
    TextView title;
    TextView artist;

    ItemViewHolder2(CollectListAdapter collectListAdapter) {
        this.parent = collectListAdapter;
    }
}
