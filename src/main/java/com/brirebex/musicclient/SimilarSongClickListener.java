package com.brirebex.musicclient;

import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the single song screen for the tapped row of similar tracks.
 */
class SimilarSongClickListener
implements AdapterView.OnItemClickListener
{
    final ActivitySimilarSong activity;

    SimilarSongClickListener(ActivitySimilarSong paramActivitySimilarSong)
    {
        this.activity = paramActivitySimilarSong;
    }

    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
    {
        // The position is used as a direct index into the tracks list, so it must stay in step
        // with the adapter.
        ActivitySingle.start(this.activity, this.activity.tracks.get(paramInt), false, 7, 0L);
    }
}
