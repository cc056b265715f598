/*
 * Handles taps on the history list. Its rows list the unidentifies items first and the
 * historyEntries items after them. In select mode a tap only toggles that row. A tap on an
 * unidentified row starts a RecognizeThread and marks the row as sending. A later row opens its
 * entry in ActivitySingle or ActivityFuzzy.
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

class HistoryUnidentifyItemClickListener implements AdapterView.OnItemClickListener {
  final FragmentToHistory history;

  HistoryUnidentifyItemClickListener(FragmentToHistory fragmentToHistory) {
    history = fragmentToHistory;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    if (history.historyAdapter.isSelectMode()) {
      history.historyAdapter.toggleItem(position);
      return;
    }
    // A null unidentifies list counts as empty, so every row maps into historyEntries. Example:
    // with 3 unidentified items, position 5 maps to historyEntries index 2.
    final int unsize = history.unidentifies != null ? history.unidentifies.size() : 0;
    if (position < unsize) {
      if (NetworkUtils.isNetworkAvailable(history.activity.getApplicationContext())) {
        // identifying allows only one recognition at a time: it is set before the thread starts,
        // and while it stays set, further taps on unidentified rows are ignored.
        if (!history.identifying) {
          history.identifying = true;
          TextView tvStatus = (TextView) view.findViewById(R.id.tv_unidentfy_status);
          tvStatus.setText(ToastUtil.getString(history.activity.getApplicationContext(), R.string.history_unidentify_sending));
          // The thread is kept on the fragment and gets the fragment's callback, so results come
          // back through the fragment.
          history.recognizeThread =
              new RecognizeThread(history.activity.getApplicationContext(), history, history.unidentifies.get(position), history.callback);
          history.recognizeThread.start();
        }
      } else {
        ToastUtil.showToast(history.activity.getApplicationContext(), R.string.connect_error);
      }
    } else if (position - unsize < history.historyEntries.size()) {
      BelletoMusicTrack[] tmpEntry = HistoryAdapter.parseTracks(history.historyEntries.get(position - unsize));
      if (tmpEntry.length == 1) {
        ActivitySingle.start(history.activity, tmpEntry[0], false, 3, 0);
        // Only the single-track path logs an action, with code 4 and the track id.
        ActionLogger.logAction(history.activity, 4, tmpEntry[0].getId());
      } else {
        ActivityFuzzy.start(history.activity, tmpEntry, true, history.historyEntries.get(position - unsize).get_id());
      }
    }
  }
}
