/*
 * Handles a cancelled login: it closes the login screen's progress indicator and shows a
 * cancellation toast.
 */
package com.brirebex.musicclient;

import com.brirebex.musicclient.util.ToastUtil;

class LoginCancelRunnable implements Runnable {

  final ActivityLogin activity;

  LoginCancelRunnable(ActivityLogin activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.dismissProgress();
    ToastUtil.show(activity.getApplicationContext(), R.string.login_cancel);
  }
}
