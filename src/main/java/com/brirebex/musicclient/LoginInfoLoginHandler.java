/*
 * Handles the server's reply to a login-info change made with the given token. A reply accepted by
 * LoginUtils.isSuccess continues with loginWithToken(token) and leaves the progress dialog open.
 * Every other outcome closes the dialog and shows a toast. The dialog is opened in onStart, and
 * the raw response is logged after every successful HTTP reply, parsed or not.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.TextHttpResponseHandler;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.LoginManager;
import com.brirebex.musicclient.util.LoginUtils;
import com.brirebex.musicclient.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class LoginInfoLoginHandler extends TextHttpResponseHandler {

  private final String token;
  final ActivityLoginInfo activity;

  LoginInfoLoginHandler(ActivityLoginInfo activity, String token) {
    this.activity = activity;
    this.token = token;
  }

  @Override
  public void onSuccess(int statusCode, Header[] headers, String responseString) {
    try {
      JSONObject response = new JSONObject(responseString);
      // getInt throws when status is missing, which lands in the catch.
      int status = response.getInt("status");
      if (LoginUtils.isSuccess(responseString)) {
        activity.loginWithToken(token);
      } else {
        // Status 0 with msg "not login" closes this screen, logs out and opens the login screen.
        // Status 0 with any other msg, including a missing one, shows error2, and any non-zero
        // status shows error1.
        if (status == 0) {
          activity.progressDialog.dismiss();
          String msg = response.optString("msg", "");
          if (msg.equals("not login")) {
            activity.finish();
            LoginManager.logout(activity);
            ActivityLogin.start(activity);
          } else {
            ToastUtil
                .show(activity.getApplicationContext(), R.string.logininfo_name_error2);
          }
        } else {
          activity.progressDialog.dismiss();
          ToastUtil.show(activity.getApplicationContext(), R.string.logininfo_name_error1);
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
      activity.progressDialog.dismiss();
      ToastUtil.show(activity.getApplicationContext(), R.string.dofail);
    }
    LogUtil.error("onSuccess responseString", responseString);
  }

  @Override
  public void onStart() {
    super.onStart();
    activity.progressDialog.show();
  }

  @Override
  public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
    activity.progressDialog.dismiss();
    error.printStackTrace();
    ToastUtil.show(activity.getApplicationContext(), R.string.dofail);
    LogUtil.error("onFailure   responseString", "onFailure:" + responseString);
  }
}
