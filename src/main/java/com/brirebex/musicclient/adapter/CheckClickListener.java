/*
 * Forwards a tap on a row's check icon to LocalSongAdapter2.toggleSelection, using the row
 * position captured when the view was bound.
 */
package com.brirebex.musicclient.adapter;

import android.view.View;

class CheckClickListener implements View.OnClickListener {
    private final int position;
    final LocalSongAdapter2 adapter;

    CheckClickListener(LocalSongAdapter2 adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        this.adapter.toggleSelection(this.position);
    }
}
