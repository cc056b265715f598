/*
 * Runnable that redraws only the in-progress download list, leaving the tab titles and the
 * completed list untouched.
 */
package com.brirebex.musicclient;

class DownloadAdapterRefreshRunnable implements Runnable {

  final ActivityDownload activity;

  DownloadAdapterRefreshRunnable(ActivityDownload activity) {
    this.activity = activity;
  }

  @Override public void run() {
    activity.downloadingAdapter.notifyDataSetChanged();
  }
}
