/*
 * Handles the server reply to a follow-state request from the feed detail screen. Status 0 hands
 * the response to the session check, status 1 calls updateFollowState(true), and any other status
 * changes nothing. Failure shows a toast. onFinish dismisses the progress dialog as well, so every
 * completion path closes it.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.LoginManager;
import com.brirebex.musicclient.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONObject;

class FeedInfoUnfollowHandler extends JsonHttpResponseHandler {
    final ActivityFeedInfo activity;

    FeedInfoUnfollowHandler(ActivityFeedInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        LogUtil.error(this.activity.tag, "onSuccess = " + response.toString());
        this.activity.progressDialog.dismiss();
        // optInt yields 0 when the key is missing or not a number, so such a reply is routed to
        // the session check.
        int status = response.optInt("status");
        if (status == 0) {
            LoginManager.handleSessionStatus(this.activity, response);
        } else if (status == 1) {
            // Status 1 is the only value that changes the follow state. Any other non-zero status
            // is only logged.
            this.activity.updateFollowState(true);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        LogUtil.error(this.activity.tag, "onFailure statusCode = " + statusCode);
        ToastUtil.showToast(this.activity, R.string.dofail);
        this.activity.progressDialog.dismiss();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        this.activity.progressDialog.dismiss();
    }
}
