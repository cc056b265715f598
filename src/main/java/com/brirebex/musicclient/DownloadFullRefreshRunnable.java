/*
 * Runnable that notifies both download adapters and updates the tab titles; notifying the
 * completed adapter also reloads its entries from the manager.
 */
package com.brirebex.musicclient;

class DownloadFullRefreshRunnable implements Runnable {

  final ActivityDownload activity;

  DownloadFullRefreshRunnable(ActivityDownload activity) {
    this.activity = activity;
  }

  @Override public void run() {
    activity.downloadingAdapter.notifyDataSetChanged();
    activity.downloadedAdapter.notifyDataSetChanged();
    activity.updateTabTitles();
  }
}
