/*
 * Handles the reply to a request whose success lowers the feed detail screen's comment count by
 * one. On success the count drops and comments are loaded again. On failure a toast is shown. In
 * either case onFinish closes the progress dialog.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONObject;

class FeedCountDecrementHandler extends JsonHttpResponseHandler {
    final ActivityFeedInfo activity;

    FeedCountDecrementHandler(ActivityFeedInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject responseString) {
        LogUtil.error(this.activity.tag, "onSuccess = " + responseString);
        // The count is lowered only here, so a failed request leaves it unchanged. The success
        // body is logged but not checked.
        this.activity.commentNum--;
        this.activity.loadComments();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
        LogUtil.error(this.activity.tag, "onFailure statusCode = " + responseString);
        ToastUtil.showToast(this.activity.context, R.string.dofail);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        this.activity.progressDialog.dismiss();
    }
}
