/*
 * Loads the account info list for ActivityLoginInfo from a JSON array. The progress dialog is
 * shown at start unless it is already visible, and dismissed in onFinish after success or failure.
 * On success the list is replaced with the output of LoginUtils.parseInfos and the adapter is
 * notified. A failed request and an empty parsed list both show the load-failure toast.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.util.LoginUtils;
import com.brirebex.musicclient.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;

class LoginInfoArrayHandler extends JsonHttpResponseHandler {

  final ActivityLoginInfo activity;

  LoginInfoArrayHandler(ActivityLoginInfo activity) {
    this.activity = activity;
  }

  @Override
  public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    ToastUtil.show(activity.getApplicationContext(), R.string.loadfail);
  }

  @Override
  public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
    activity.infos.clear();
    activity.infos.addAll(LoginUtils.parseInfos(response));
    activity.adapter.notifyDataSetChanged();
    if (activity.infos.size() == 0) {
      ToastUtil.show(activity.getApplicationContext(), R.string.loadfail);
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    if (!activity.progressDialog.isShowing()) {
      activity.progressDialog.show();
    }
  }

  @Override
  public void onFinish() {
    super.onFinish();
    activity.progressDialog.dismiss();
  }
}
