/*
 * Handles the reply to ActivityLoginInfo's update request. When LoginUtils.isSuccess accepts it,
 * the activity state is reset. A null pendingToken then closes the dialog, shows success and
 * finishes the screen. A set token chains into loginPending with the dialog still open. A rejected
 * reply or failed request closes the dialog with a failure toast.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.TextHttpResponseHandler;
import com.brirebex.musicclient.util.LoginUtils;
import com.brirebex.musicclient.util.ToastUtil;

import org.apache.http.Header;

class LoginInfoResponseHandler extends TextHttpResponseHandler {

  final ActivityLoginInfo activity;

  LoginInfoResponseHandler(ActivityLoginInfo activity) {
    this.activity = activity;
  }

  @Override
  public void onSuccess(int statusCode, Header[] headers, String responseString) {
    if (LoginUtils.isSuccess(responseString)) {
      activity.resetState();
      if (activity.pendingToken == null) {
        activity.progressDialog.dismiss();
        ToastUtil.show(activity.getApplicationContext(), R.string.dosuccess);
        activity.finish();
      } else {
        activity.loginPending();
      }
    } else {
      activity.progressDialog.dismiss();
      ToastUtil.show(activity.getApplicationContext(), R.string.dofail);
    }
  }

  @Override
  public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
    activity.progressDialog.dismiss();
    ToastUtil.show(activity.getApplicationContext(), R.string.dofail);
  }
}
