/*
 * HTTP response handler for the fan list request. Every outcome dismisses the loading dialog
 * first. An array reply is parsed into users and appended to the activity's list, an object reply
 * goes only to session status handling, and a failure shows a load-failure toast.
 */
package com.brirebex.musicclient;

import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.LoginManager;
import com.brirebex.musicclient.widget.SocialDataParser;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

class FanListResponseHandler extends JsonHttpResponseHandler {

  final ActivityFanList activity;

  FanListResponseHandler(ActivityFanList activity) {
    super();
    this.activity = activity;
  }

  @Override public void onSuccess(int statusCode, Header[] headers, JSONObject responseString) {

    LogUtil.error("ActivityFanList", "onSuccess = " + responseString.toString());
    activity.loadingDialog.dismiss();

    // An object reply carries no user list, so the list and its adapter are left unchanged.
    LoginManager.handleSessionStatus(activity.context3, responseString);
  }

  @Override public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

    LogUtil.error("ActivityFanList", "onSuccess = " + response.toString());
    activity.loadingDialog.dismiss();

    // Users are appended, not replaced, so each array reply adds to the users already listed.
    activity.users.addAll(SocialDataParser.parseUsers(response));
    activity.fanAdapter.notifyDataSetChanged();
  }

  @Override
  public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    LogUtil.error("ActivityFanList", "onFailure statusCode = " + statusCode + " responseString = "
        + responseString);

    activity.loadingDialog.dismiss();
    Toast.makeText(activity.getApplicationContext(), R.string.loadfail, Toast.LENGTH_SHORT)
        .show();
  }
}
