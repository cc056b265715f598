/*
 * Reports that recognition found no song, but only while identifying is set. It shows a toast,
 * removes the current outline and closes the progress dialog if it is showing.
 */
package com.brirebex.musicclient;

import com.brirebex.musicclient.util.ToastUtil;

class HistoryNoResultRunnable implements Runnable {

  final ActivityHistory history;

  HistoryNoResultRunnable(ActivityHistory history) {
    this.history = history;
  }

  @Override
  public void run() {
    if (history.identifying) {
      ToastUtil.show(history.getApplicationContext(), R.string.noresult_title_nosong1);
      history.deleteCurrentOutline();
      if (history.progressDialog.isShowing()) {
        history.progressDialog.dismiss();
      }
    }
  }
}
