/*
 * Caches a grid cell's icon and label so FunctionGridAdapter skips findViewById on reuse.
 */
package com.brirebex.musicclient.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class FunctionGridViewHolder {
    ImageView icon;
    TextView name;
    final FunctionGridAdapter adapter;

    FunctionGridViewHolder(FunctionGridAdapter functionGridAdapter) {
        adapter = functionGridAdapter;
    }
}
