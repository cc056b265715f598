/*
 * Click listener that pauses every download at once through the download manager, using the
 * activity's context.
 */
package com.brirebex.musicclient;

import android.view.View;

class DownloadStopClickListener implements View.OnClickListener {

  final ActivityDownload activity;

  DownloadStopClickListener(ActivityDownload activity) {
    this.activity = activity;
  }

  @Override public void onClick(View view) {
    activity.downloadManager.pauseAll(activity.context2);
  }
}
