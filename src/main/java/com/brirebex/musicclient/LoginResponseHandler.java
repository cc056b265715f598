/*
 * Handles the reply to ActivityLogin's login request. onStart sets the dialog's message when a
 * dialog exists, then shows progress, and each outcome dismisses it. If
 * LoginUtils.handleLoginResult accepts the body, the application is notified, history sync starts
 * with command 0, and collected items are fetched. The screen then finishes with result code 100
 * and an empty Intent. A rejected body or a failed request logs out and shows the login-failure
 * toast.
 */
package com.brirebex.musicclient;

import android.content.Intent;

import com.loopj.android.http.TextHttpResponseHandler;
import com.brirebex.musicclient.synchronization.CollectFetcher;
import com.brirebex.musicclient.synchronization.HistorySynService;
import com.brirebex.musicclient.util.LoginManager;
import com.brirebex.musicclient.util.LoginUtils;
import com.brirebex.musicclient.util.ToastUtil;

import org.apache.http.Header;

class LoginResponseHandler extends TextHttpResponseHandler {

  final ActivityLogin activity;

  LoginResponseHandler(ActivityLogin activity) {
    this.activity = activity;
  }

  @Override
  public void onSuccess(int statusCode, Header[] headers, String responseString) {
    // An empty body closes the progress dialog and reports a failed login.
    if (responseString.isEmpty()) {
      activity.dismissProgress();
      ToastUtil.show(activity.getApplicationContext(), R.string.login_fail);
      return;
    }
    // A non-empty body that handleLoginResult rejects also logs out, which the empty-body path
    // above does not.
    activity.dismissProgress();
    if (LoginUtils.handleLoginResult(activity.getApplicationContext(), responseString)) {
      ((AppMRadar) activity.getApplication()).onLoginSuccess();
      HistorySynService.startCommand(activity.getApplicationContext(), 0);
      new CollectFetcher(activity).fetchCollect();
      Intent data = new Intent();
      activity.setResult(100, data);
      activity.finish();
    } else {
      ToastUtil.show(activity.getApplicationContext(), R.string.login_fail);
      LoginManager.logout(activity.getApplicationContext());
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    if (activity.progressDialog != null) {
      activity.progressDialog
          .setMessage(ToastUtil.getString(activity.getApplicationContext(), R.string.login_ing));
    }
    activity.showProgress();
  }

  @Override
  public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
    activity.dismissProgress();
    error.printStackTrace();
    LoginManager.logout(activity.getApplicationContext());
    ToastUtil.show(activity.getApplicationContext(), R.string.login_fail);
  }
}
