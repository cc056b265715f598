/*
 * Opens ActivityMore for the track at the captured row position. The track is read from the
 * adapter's list at tap time, so the list must still hold that position when the tap arrives.
 */
package com.brirebex.musicclient.adapter;

import android.view.View;

import com.brirebex.musicclient.ActivityMore;

class MoreClickListener2 implements View.OnClickListener {
    private final int position;
    final LocalSongAdapter2 adapter;

    MoreClickListener2(LocalSongAdapter2 localSongAdapter2, int position) {
        this.adapter = localSongAdapter2;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        ActivityMore.start(this.adapter.context, this.adapter.tracks.get(this.position));
    }
}
