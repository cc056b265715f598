/*
 * After a failed platform login, shows a failure toast and removes the account stored for the
 * given Platform.
 */
package com.brirebex.musicclient;

import cn.sharesdk.framework.Platform;

import com.brirebex.musicclient.util.ToastUtil;

class LoginFailRunnable implements Runnable {

  private final Platform platform;
  final ActivityLogin activity;

  LoginFailRunnable(ActivityLogin activity, Platform platform) {
    this.activity = activity;
    this.platform = platform;
  }

  @Override
  public void run() {
    ToastUtil.show(activity.getApplicationContext(), R.string.login_fail);
    platform.removeAccount();
  }
}
