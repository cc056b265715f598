/*
 * Dialog callbacks for the delete prompt: confirm and cancel both run deleteSelectedEntries and
 * differ only in the flag they pass, then both close the dialog.
 */
package com.brirebex.musicclient;

import com.brirebex.musicclient.widget.DialogActionListener;

class DownloadDialogHandler implements DialogActionListener {

  final ActivityDownload activity;

  DownloadDialogHandler(ActivityDownload activity) {
    this.activity = activity;
  }

  @Override public void onConfirm() {
    activity.deleteSelectedEntries(true);
    activity.deleteDialog.dismiss();
  }

  @Override public void onCancel() {
    activity.deleteSelectedEntries(false);
    activity.deleteDialog.dismiss();
  }
}
