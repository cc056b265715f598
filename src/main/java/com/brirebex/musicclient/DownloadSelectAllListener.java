/*
 * Maps the select-all box onto the completed adapter's toggleCheck: checked selects every row and
 * unchecked clears them all. It has an effect only in check mode.
 */
package com.brirebex.musicclient;

import android.widget.CompoundButton;

class DownloadSelectAllListener implements CompoundButton.OnCheckedChangeListener {

  final ActivityDownload activity;

  DownloadSelectAllListener(ActivityDownload activity) {
    this.activity = activity;
  }

  @Override public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
    activity.downloadedAdapter.toggleCheck(isChecked ? -1 : -2);
  }
}
