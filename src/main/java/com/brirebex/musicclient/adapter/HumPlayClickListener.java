/*
 * Row click handler that asks its HumPlayAdapter to play the humming at a fixed position; any
 * exception from the playback setup is printed and swallowed, so the click cannot crash the list.
 */
package com.brirebex.musicclient.adapter;

import android.view.View;

class HumPlayClickListener implements View.OnClickListener {

    private final int position;
    final HumPlayAdapter adapter;
    
    HumPlayClickListener(HumPlayAdapter adapter, int position) {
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
