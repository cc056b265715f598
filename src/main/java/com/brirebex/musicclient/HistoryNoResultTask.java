/*
 * Reports a failed identification in the history fragment. While identifying is still set, it
 * shows a toast, ends identification and dismisses the progress dialog if it is showing. Otherwise
 * it does nothing.
 */
package com.brirebex.musicclient;

import com.brirebex.musicclient.util.ToastUtil;

class HistoryNoResultTask implements Runnable {
  final FragmentToHistory history;

  HistoryNoResultTask(FragmentToHistory fragmentToHistory) {
    history = fragmentToHistory;
  }

  @Override
  public void run() {
    if (history.identifying) {
      ToastUtil.showToast(history.activity.getApplicationContext(), R.string.noresult_title_nosong1);
      history.finishIdentify();
      if (history.progressDialog.isShowing()) {
        history.progressDialog.dismiss();
      }
    }
  }
}
