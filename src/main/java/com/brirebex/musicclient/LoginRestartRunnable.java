/*
 * Runs ActivityLogin.login(1), the same call LoginDeezerListener makes after its task succeeds.
 */
package com.brirebex.musicclient;

class LoginRestartRunnable implements Runnable {

  final ActivityLogin activity;

  LoginRestartRunnable(ActivityLogin activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.login(1);
  }
}
