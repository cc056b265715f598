/*
 * Handles a tap on a local-song row. It logs an action with the track's ID, then starts
 * ActivitySingle with the track at the captured position and the fixed arguments shown.
 */
package com.brirebex.musicclient.adapter;

import android.view.View;

import com.brirebex.musicclient.ActivitySingle;
import com.brirebex.musicclient.util.ActionLogger;

class SongClickListener implements android.view.View.OnClickListener {
    final LocalSongAdapter adapter;
    private final int position;

    SongClickListener(LocalSongAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        ActionLogger.log(adapter.context, 10, adapter.tracks[position].getTrackId());
        ActivitySingle.start(adapter.context, adapter.tracks[position], false, 6,
                0L);
    }
}
