/*
 * Row click handler that asks its HummingAdapter to play the item at a fixed position; any
 * exception from playback is printed and swallowed, so the click cannot crash the list.
 */
package com.brirebex.musicclient.adapter;

import android.view.View;

class OthersPlayClickListener implements View.OnClickListener {

    private final int position;
    final HummingAdapter adapter;
    
    OthersPlayClickListener(HummingAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        try {
            adapter.playTrackAt(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
