/*
 * Opens ActivityMore for the track at the position captured when LocalSongAdapter bound the row.
 * The adapter's track array is read at click time.
 */
package com.brirebex.musicclient.adapter;

import android.view.View;

import com.brirebex.musicclient.ActivityMore;

class MoreClickListener implements android.view.View.OnClickListener {
    final LocalSongAdapter adapter;
    private final int position;

    MoreClickListener(LocalSongAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        ActivityMore.start(adapter.context, adapter.tracks[position]);
    }
}
