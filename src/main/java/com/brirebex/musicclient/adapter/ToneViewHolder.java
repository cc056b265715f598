/*
 * Caches the buy and download buttons, the cover image, and the title and artist views of one
 * WoMusicAdapter row.
 */
package com.brirebex.musicclient.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class ToneViewHolder {
    final WoMusicAdapter adapter;
    Button buyButton;
    ImageView cover;
    Button downloadButton;
    TextView title;
    TextView artist;

    ToneViewHolder(WoMusicAdapter woMusicAdapter) {
        this.adapter = woMusicAdapter;
    }
}
