/*
 * While identifying is set, opens a progress dialog with the sending message. The dialog is stored
 * on the activity, where the lookup and no-result runnables check and dismiss it.
 */
package com.brirebex.musicclient;

import android.app.ProgressDialog;

import com.brirebex.musicclient.util.ToastUtil;

class HistoryProgressRunnable implements Runnable {

  final ActivityHistory history;

  HistoryProgressRunnable(ActivityHistory history) {
    this.history = history;
  }

  @Override
  public void run() {
    if (history.identifying) {
      history.progressDialog = ProgressDialog.show(history, "", ToastUtil.getString(
          history.getApplicationContext(), R.string.history_unidentify_sending));
    }
  }
}
