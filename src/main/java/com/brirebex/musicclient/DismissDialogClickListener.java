/*
 * Click listener that dismisses the dialog it was built with; the click does not use the stored
 * activity reference.
 */
package com.brirebex.musicclient;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {

  final ActivityFanList activity;

  private final Dialog dialog;

  DismissDialogClickListener(ActivityFanList activity, Dialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override public void onClick(View v) {
    dialog.dismiss();
  }
}
