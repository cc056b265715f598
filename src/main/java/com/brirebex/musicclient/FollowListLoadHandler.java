/*
 * Fills the follow list from the server. A JSON array reply is parsed into users and appended to
 * the activity's list, and then the adapter is notified. A JSON object reply is treated as a
 * status message and passed to the session check. Every outcome dismisses the progress dialog, and
 * failure also shows a load-failure toast.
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

class FollowListLoadHandler extends JsonHttpResponseHandler {
    final ActivityFollowList activity;

    FollowListLoadHandler(ActivityFollowList activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        LogUtil.error("ActivityFollowList", "onSuccess = " + response.toString());
        this.activity.progressDialog.dismiss();
        // Users are appended rather than replaced, so repeated loads add to whatever the list
        // already holds.
        this.activity.userList.addAll(SocialDataParser.parseUsers(response));
        this.activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        LogUtil.error("ActivityFollowList", "onFailure statusCode = " + statusCode + " responseString = " + responseString);
        this.activity.progressDialog.dismiss();
        Toast.makeText(this.activity.getApplicationContext(), R.string.loadfail, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        LogUtil.error("ActivityFollowList", "onSuccess = " + response.toString());
        this.activity.progressDialog.dismiss();
        LoginManager.handleSessionStatus(this.activity, response);
    }
}
