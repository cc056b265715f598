/*
 * Caches one HistoryAdapter row's views; the unidentified and search layouts share the row, and
 * getView shows one and hides the other, while the similarity box and hum background appear only
 * outside the single-track case.
 */
package com.brirebex.musicclient.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class HistoryViewHolder {
    ImageView newBadge;

    ImageView checkIcon;

    ImageView albumImage;

    TextView titleView;

    TextView artistView;

    TextView searchTimeView;

    TextView unidentifyTimeView;

    LinearLayout unidentifyLayout;

    LinearLayout searchLayout;
    LinearLayout similarLayout;
    TextView similarView;
    ImageView humBackground;
    final HistoryAdapter owner;

    HistoryViewHolder(HistoryAdapter adapter) {
        this.owner = adapter;

    }
}
