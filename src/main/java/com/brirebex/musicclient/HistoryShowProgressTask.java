/*
 * Opens the history fragment's progress dialog with an empty title and the
 * history_unidentify_sending text, but only while identifying is set. The result and no-result
 * tasks later dismiss the stored dialog.
 */
package com.brirebex.musicclient;

import android.app.ProgressDialog;

import com.brirebex.musicclient.util.ToastUtil;

class HistoryShowProgressTask implements Runnable {
  final FragmentToHistory history;

  HistoryShowProgressTask(FragmentToHistory fragmentToHistory) {
    history = fragmentToHistory;
  }

  @Override
  public void run() {
    if (history.identifying) {
      history.progressDialog = ProgressDialog.show(history.activity, "",
          ToastUtil.getString(history.activity.getApplicationContext(), R.string.history_unidentify_sending));
    }
  }
}
