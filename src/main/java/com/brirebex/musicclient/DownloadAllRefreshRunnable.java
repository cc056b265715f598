/*
 * Runnable that redraws both download lists and the tab titles; notifying the completed-list
 * adapter also reloads its entries from the download manager.
 */
package com.brirebex.musicclient;

class DownloadAllRefreshRunnable implements Runnable {

  final ActivityDownload activity;

  DownloadAllRefreshRunnable(ActivityDownload activity) {
    this.activity = activity;
  }

  @Override public void run() {
    activity.downloadingAdapter.notifyDataSetChanged();
    activity.downloadedAdapter.notifyDataSetChanged();
    activity.updateTabTitles();
  }
}
