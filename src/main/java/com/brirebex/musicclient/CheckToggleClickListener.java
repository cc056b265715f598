/*
 * Flips the activity's delete-all check box on click; using setChecked lets any listener on that
 * box react to the change.
 */
package com.brirebex.musicclient;

import android.view.View;

class CheckToggleClickListener implements View.OnClickListener {

  final ActivityDownload activity;

  CheckToggleClickListener(ActivityDownload activity) {
    this.activity = activity;
  }

  @Override public void onClick(View view) {
    activity.checkBoxDelAll.setChecked(!activity.checkBoxDelAll.isChecked());
  }
}
