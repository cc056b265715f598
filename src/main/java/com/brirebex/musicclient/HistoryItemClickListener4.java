/*
 * Click handler for the message fragment's auto-history list: in select mode a tap toggles the
 * row, otherwise the row's stored history entry is parsed into tracks and opened.
 */
package com.brirebex.musicclient;

import android.view.View;
import android.widget.AdapterView;

import com.brirebex.musicclient.adapter.HistoryAdapter;
import com.brirebex.musicclient.orm.history.OrmHistory;
import com.brirebex.musicclient.record.BelletoMusicTrack;

class HistoryItemClickListener4 implements AdapterView.OnItemClickListener {
    final FragmentMessage fragment;

    HistoryItemClickListener4(FragmentMessage fragment) {
        this.fragment = fragment;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (this.fragment.autoHistoryAdapter.isSelectMode()) {
            this.fragment.autoHistoryAdapter.toggleItem(position);
        } else {
            // The position indexes autoHistoryList directly, so that list must stay in the same
            // order as the adapter's rows.
            BelletoMusicTrack[] tracks = HistoryAdapter.parseTracks((OrmHistory) this.fragment.autoHistoryList.get(position));
            if (tracks.length == 1) {
                if (tracks != null) {
                    ActivitySingle.startRecordSingle(this.fragment.activity, tracks[0], false, 4, 0L);
                }
            } else if (tracks != null) {
                // Several tracks open the fuzzy result screen, which is also given the history
                // entry's id.
                ActivityFuzzy.start(this.fragment.activity, tracks, true, ((OrmHistory) this.fragment.autoHistoryList.get(position)).get_id());
            }
        }

    }

}
