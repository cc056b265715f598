/*
 * Loads the topic shown on the feed detail screen. On success it parses the data object into the
 * activity's topic, binds it into the topic view's holder and then loads comments. On failure it
 * shows a toast and closes the activity. A JSON array reply is ignored.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

class FeedInfoLoadHandler extends JsonHttpResponseHandler {
    final ActivityFeedInfo activity;

    FeedInfoLoadHandler(ActivityFeedInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        // optJSONObject returns null when data is missing or not an object, and that null is
        // passed straight to parseTopic.
        this.activity.topic = ActivityFeedInfo.parseTopic(this.activity, response.optJSONObject("data"));
        this.activity.bindTopic(this.activity.getTopicHolder(this.activity.topicView), this.activity.topic);
        this.activity.loadComments();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        ToastUtil.showToast(this.activity.getApplicationContext(), R.string.dofail);
        this.activity.finish();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // onFinish runs after either outcome, so the progress dialog closes whether the load
        // worked or not.
        this.activity.progressDialog.dismiss();
    }
}
