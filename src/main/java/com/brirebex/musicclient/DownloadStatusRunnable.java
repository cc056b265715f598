/*
 * Runnable that redraws the in-progress download list and then updates the tab titles.
 */
package com.brirebex.musicclient;

class DownloadStatusRunnable implements Runnable {

  final ActivityDownload activity;

  DownloadStatusRunnable(ActivityDownload activity) {
    this.activity = activity;
  }

  @Override public void run() {
    activity.downloadingAdapter.notifyDataSetChanged();
    activity.updateTabTitles();
  }
}
