/*
 * Runnable that copies one entry's progress text and bar value into the row currently registered
 * for that entry's md5 in the activity's tasks map.
 */
package com.brirebex.musicclient;

import com.brirebex.musicclient.orm.download.OrmDownloadEntry;

class DownloadProgressUpdater implements Runnable {

  final ActivityDownload activity;

  private final OrmDownloadEntry entry;

  DownloadProgressUpdater(ActivityDownload activity, OrmDownloadEntry entry) {
    this.activity = activity;
    this.entry = entry;
  }

  @Override public void run() {
    if (activity.tasks != null) {
      DownloadingViewHolder viewHolder = activity.tasks.get(entry.getMd5());
      // When no row is registered for this md5, nothing is drawn for the entry right now, so
      // nothing is updated.
      if (viewHolder != null) {
        viewHolder.progressText.setText(entry.getProgressString());
        viewHolder.progressBar.setProgress(entry.getProgress());
      }
    }
  }
}
