/*
 * Opens the single-song screen for the tapped row. The row position is used as an index into the
 * activity's tracks list, so that list must stay in the adapter's order.
 */
package com.brirebex.musicclient;

import android.view.View;
import android.widget.AdapterView;

class SimilarSongClickListener
implements AdapterView.OnItemClickListener
{
    final ActivitySimilarSong activity;

    SimilarSongClickListener(ActivitySimilarSong activity)
    {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        ActivitySingle.start(this.activity, this.activity.tracks.get(position), false, 7, 0L);
    }
}
