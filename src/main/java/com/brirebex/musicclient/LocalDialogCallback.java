/*
 * Handles the delete confirmation on the local list. Confirming deletes the selected items,
 * passing the dialog's checkbox state, then closes the dialog; cancelling only closes it.
 */
package com.brirebex.musicclient;

import com.brirebex.musicclient.widget.ConfirmDialog;
import com.brirebex.musicclient.widget.DialogActionListener;

class LocalDialogCallback implements DialogActionListener {

  private final ConfirmDialog dialog;
  final ActivityLocalList activity;

  LocalDialogCallback(ActivityLocalList activity, ConfirmDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onConfirm() {
    activity.deleteSelected(dialog.isChecked());
    dialog.dismiss();
  }

  @Override
  public void onCancel() {
    dialog.dismiss();
  }
}
