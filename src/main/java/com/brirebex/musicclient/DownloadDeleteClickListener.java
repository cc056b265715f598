package com.brirebex.musicclient;

import android.view.View;

class DownloadDeleteClickListener implements View.OnClickListener {

  final ActivityDownload activity;

  DownloadDeleteClickListener(ActivityDownload activity) {
    this.activity = activity;
  }

  /**
   * Deletes all download entries.
   */
  @Override public void onClick(View view) {
    activity.downloadManager.deleteAll(activity.context2);
  }
}
