/*
 * Handles taps on the completed list, which shows entries in reverse order. In check mode a tap
 * toggles selection; otherwise it opens the single-track screen for the tapped entry.
 */
package com.brirebex.musicclient;

import android.view.View;
import android.widget.AdapterView;

import com.brirebex.musicclient.util.ToastUtil;

class DownloadedItemClickListener implements AdapterView.OnItemClickListener {

  final ActivityDownload activity;

  DownloadedItemClickListener(ActivityDownload activity) {
    this.activity = activity;
  }

  @Override public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
    int size = activity.downloadManager.getCompleteEntries().size();
    // Converts the display index back into an entry index; with 5 entries, row 0 maps to entry 4
    // and row 4 maps to entry 0.
    int entryIndex = size - index - 1;
    if (activity.downloadedAdapter.isCheckMode()) {
      activity.downloadedAdapter.toggleCheck(entryIndex);
    } else {
      ActivitySingle.start(activity, ToastUtil.toTrack(
          activity.downloadManager.getCompleteEntries()
              .get(size - index - 1)), false,
          12, 0L);
    }
  }
}
