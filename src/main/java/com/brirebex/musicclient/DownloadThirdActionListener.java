/*
 * Click listener that forwards to the activity's onManagerClick, the same action as
 * DownloadSecondaryClickListener.
 */
package com.brirebex.musicclient;

import android.view.View;

class DownloadThirdActionListener implements View.OnClickListener {

  final ActivityDownload activity;

  DownloadThirdActionListener(ActivityDownload activity) {
    this.activity = activity;
  }

  @Override public void onClick(View v) {
    activity.onManagerClick();
  }
}
