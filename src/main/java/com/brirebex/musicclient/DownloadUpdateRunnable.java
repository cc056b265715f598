/*
 * Runnable that redraws the in-progress list and then refreshes the tab titles.
 */
package com.brirebex.musicclient;

class DownloadUpdateRunnable implements Runnable {

  final ActivityDownload activity;

  DownloadUpdateRunnable(ActivityDownload activity) {
    this.activity = activity;
  }

  @Override public void run() {
    activity.downloadingAdapter.notifyDataSetChanged();
    activity.updateTabTitles();
  }
}
