/*
 * Handles taps on the in-progress downloads list. In check mode a tap toggles that row's
 * selection; otherwise it resumes or pauses the tapped download, depending on its stored state.
 */
package com.brirebex.musicclient;

import android.view.View;
import android.widget.AdapterView;

import com.brirebex.musicclient.orm.download.OrmDownloadEntry;

class DownloadItemClickListener implements AdapterView.OnItemClickListener {

  final ActivityDownload activity;

  DownloadItemClickListener(ActivityDownload activity) {
    this.activity = activity;
  }

  @Override public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
    if (activity.downloadingAdapter.isCheckMode()) {
      activity.downloadingAdapter.toggleCheck(index);
    } else {
      // The tapped index is used directly as an index into the manager's incomplete entries.
      OrmDownloadEntry entry =
          activity.downloadManager.getIncompleteEntries().get(index);
      // State 0 resumes, and states 2 and 3 pause; any other state leaves the entry as it is.
      if (entry.getDownloadState() == 0) {
        activity.downloadManager.resumeDownload(activity.context2, entry);
      } else if (entry.getDownloadState() == 3) {
        activity.downloadManager.pauseDownload(activity.context2, entry);
      } else if (entry.getDownloadState() == 2) {
        activity.downloadManager.pauseDownload(activity.context2, entry);
      }
    }
  }
}
