/*
 * Click handler that turns the humming at a fixed position of a HumPlayAdapter into a track record
 * and opens the single-track screen with it, passing the fixed arguments false, 20 and 0L.
 */
package com.brirebex.musicclient.adapter;

import android.view.View;

import com.brirebex.musicclient.ActivitySingle;
import com.brirebex.musicclient.api.HumTrackParser;

class OpenSingleClickListener implements View.OnClickListener {

    private final int position;
    final HumPlayAdapter adapter;
    OpenSingleClickListener(HumPlayAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ActivitySingle.start(adapter.context, HumTrackParser.toBelletoTrack(adapter.tracks.get(position)), false, 20, 0L);
    }
}
