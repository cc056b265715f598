/*
 * Click listener that adds the currently selected download entries to a playlist through the
 * activity.
 */
package com.brirebex.musicclient;

import android.view.View;

class DownloadGoClickListener implements View.OnClickListener {

  final ActivityDownload activity;

  DownloadGoClickListener(ActivityDownload activity) {
    this.activity = activity;
  }

  @Override public void onClick(View view) {
    activity.addSelectedToPlaylist();
  }
}
