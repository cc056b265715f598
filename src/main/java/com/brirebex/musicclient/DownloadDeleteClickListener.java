/*
 * Click listener that passes the activity's context2 to the download manager's resumeAll, so every
 * download is resumed in one step.
 */
package com.brirebex.musicclient;

import android.view.View;

class DownloadDeleteClickListener implements View.OnClickListener {

  final ActivityDownload activity;

  DownloadDeleteClickListener(ActivityDownload activity) {
    this.activity = activity;
  }

  /**
   * Starts all downloads (the start-all button).
   */
  @Override public void onClick(View view) {
    activity.downloadManager.resumeAll(activity.context2);
  }
}
