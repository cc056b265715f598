package com.brirebex.musicclient;

import com.c.a.a.q;
import com.brirebex.musicclient.util.LoginUtils;
import com.brirebex.musicclient.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;

/**
 * Loads the info list, replacing current entries; an empty result counts as a load failure.
 */
class LoginInfoArrayHandler extends q {

  final ActivityLoginInfo activity;

  LoginInfoArrayHandler(ActivityLoginInfo activity) {
    this.activity = activity;
  }

  @Override
  public void a(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    super.a(statusCode, headers, responseString, throwable);
    ToastUtil.show(activity.getApplicationContext(), R.string.loadfail);
  }

  @Override
  public void a(int statusCode, Header[] headers, JSONArray response) {
    super.a(statusCode, headers, response);
    activity.infos.clear();
    activity.infos.addAll(LoginUtils.parseInfos(response));
    activity.adapter.notifyDataSetChanged();
    if (activity.infos.size() == 0) {
      ToastUtil.show(activity.getApplicationContext(), R.string.loadfail);
    }
  }

  @Override
  public void d() {
    super.d();
    // The check keeps a second show call off a dialog that is already open.
    if (!activity.progressDialog.isShowing()) {
      activity.progressDialog.show();
    }
  }

  @Override
  public void e() {
    super.e();
    activity.progressDialog.dismiss();
  }
}
