/*
 * Runnable that redraws the in-progress download list and then refreshes the tab titles to match
 * it.
 */
package com.brirebex.musicclient;

class DownloadListUpdateRunnable implements Runnable {

  final ActivityDownload activity;

  DownloadListUpdateRunnable(ActivityDownload activity) {
    this.activity = activity;
  }

  @Override public void run() {
    activity.downloadingAdapter.notifyDataSetChanged();
    activity.updateTabTitles();
  }
}
