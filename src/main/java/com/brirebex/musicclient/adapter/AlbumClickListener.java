/*
 * Opens the single-track screen when an album cell in GridAdapter is tapped, reading the song from
 * the adapter's list at the position fixed when this listener was built.
 */
package com.brirebex.musicclient.adapter;

import android.view.View;

import com.brirebex.musicclient.ActivitySingle;
import com.brirebex.musicclient.util.ToastUtil;

/**
 * Click listener for album
 */
class AlbumClickListener implements View.OnClickListener {
    private final int position;

    final GridAdapter adapter;

    AlbumClickListener(GridAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {

        ActivitySingle.start(adapter.context, ToastUtil.toMusicTrack(adapter.items.get(position)),
                false, 20, 0);
    }
}
