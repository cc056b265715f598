/*
 * Handles taps on the history list. In select mode a tap only toggles that row. Otherwise the
 * position falls into one of two ranges: unidentified recordings first, then manual history
 * entries. Tapping an unidentified row starts a RecognizeThread that reports through the
 * activity's handler. The shared identifying flag stops a second recognition from starting while
 * one is running.
 */
package com.brirebex.musicclient;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brirebex.musicclient.adapter.HistoryAdapter;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.thread.RecognizeThread;
import com.brirebex.musicclient.util.ActionLogger;
import com.brirebex.musicclient.util.NetworkUtils;
import com.brirebex.musicclient.util.ToastUtil;

class HistoryItemClickListener implements AdapterView.OnItemClickListener {

  final ActivityHistory history;

  HistoryItemClickListener(ActivityHistory history) {
    this.history = history;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    if (history.manualAdapter.isSelectMode()) {
      history.manualAdapter.toggleItem(position);
    } else {
      // Unidentified recordings are listed first, followed by the identified history entries
      int unidentifyCount = 0;
      if (history.unidentifiedItems != null) {
        unidentifyCount = history.unidentifiedItems.size();
      }
      // Example: with 3 unidentified items, positions 0 to 2 start recognition and position 5
      // opens manualHistoryItems index 2; a null list counts as 0.
      if (position < unidentifyCount) {
        if (!NetworkUtils.isNetworkAvailable(history.getApplicationContext())) {
          ToastUtil.show(history.getApplicationContext(), R.string.connect_error);
        } else {
          // The flag is set before the thread starts, so a quick second tap is already rejected.
          if (!history.identifying) {
            history.identifying = true;
            TextView status = (TextView) view.findViewById(R.id.tv_unidentfy_status);
            status.setText(ToastUtil.getString(history.getApplicationContext(),
                R.string.history_unidentify_sending));
            history.trackSource = new RecognizeThread(history.getApplicationContext(),
                history.recognition, history.unidentifiedItems.get(position), history.handler);
            history.trackSource.start();
          }
        }
      } else if (position - unidentifyCount < history.manualHistoryItems.size()) {
        BelletoMusicTrack[] tracks = HistoryAdapter.parseTracks(history.manualHistoryItems.get(position
            - unidentifyCount));
        // One parsed track opens the single-track screen and logs action 4. Any other count opens
        // the fuzzy screen with the entry's _id.
        if (tracks.length == 1) {
          ActivitySingle.start(history, tracks[0], false, 3, 0L);
          ActionLogger.log(history, 4, tracks[0].getId());
        } else {
          ActivityFuzzy.start(history, tracks, true,
              history.manualHistoryItems.get(position - unidentifyCount).get_id());
        }
      }
    }
  }
}
