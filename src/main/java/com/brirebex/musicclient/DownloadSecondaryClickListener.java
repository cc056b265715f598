/*
 * Click listener that forwards the click to the activity's onManagerClick, the same call
 * DownloadThirdActionListener makes.
 */
package com.brirebex.musicclient;

import android.view.View;

class DownloadSecondaryClickListener implements View.OnClickListener {

  final ActivityDownload activity;

  DownloadSecondaryClickListener(ActivityDownload activity) {
    this.activity = activity;
  }

  @Override public void onClick(View v) {
    activity.onManagerClick();
  }
}
