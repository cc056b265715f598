/*
 * Handles taps on the list backed by allAdapter and allHistories. In select mode a tap only
 * toggles that row. Otherwise the row's entry is parsed into tracks and opened in ActivitySingle
 * for exactly one track, or in ActivityFuzzy with the entry's id for any other count.
 */
package com.brirebex.musicclient;

import android.view.View;
import android.widget.AdapterView;

import com.brirebex.musicclient.adapter.HistoryAdapter;
import com.brirebex.musicclient.record.BelletoMusicTrack;

class HistoryItemClickListener2 implements AdapterView.OnItemClickListener {
  final FragmentToHistory history;

  HistoryItemClickListener2(FragmentToHistory fragmentToHistory) {
    history = fragmentToHistory;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    if (history.allAdapter.isSelectMode()) {
      history.allAdapter.toggleItem(position);
      return;
    }
    // position indexes allHistories directly, so the rows must line up one-to-one with that list.
    BelletoMusicTrack[] tmpEntry = HistoryAdapter.parseTracks(history.allHistories.get(position));
    if (tmpEntry.length == 1) {
      ActivitySingle.start(history.activity, tmpEntry[0], false, 4, 0);
    } else {
      ActivityFuzzy.start(history.activity, tmpEntry, true, history.allHistories.get(position).get_id());
    }
  }
}
