/*
 * Caches the child views of one ClaimAdapter2 row so that getView can rebind a recycled row
 * without looking up its views again.
 */
package com.brirebex.musicclient.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ClaimViewHolder {
    final ClaimAdapter2 parent;
    ImageView cover;
    ImageView newBadge;
    TextView title;
    TextView artist;
    TextView time;

    ClaimViewHolder(ClaimAdapter2 adapter) {
        this.parent = adapter;
    }
}
