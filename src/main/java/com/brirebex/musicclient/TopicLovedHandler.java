/*
 * Handles the reply to a love request for one topic on the feed detail screen. Status 0 goes to
 * the session check. Status 1 adds one to the topic's love count, marks it loved and binds it into
 * the topic view again. Failure is only logged, and any other status changes nothing.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.orm.social.OrmTopic;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.LoginManager;

import org.apache.http.Header;
import org.json.JSONObject;

class TopicLovedHandler extends JsonHttpResponseHandler {
    final ActivityFeedInfo activity;
    private final OrmTopic topic;

    TopicLovedHandler(ActivityFeedInfo activity, OrmTopic topic) {
        this.activity = activity;
        this.topic = topic;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        LogUtil.error(this.activity.tag, "onSuccess = " + response.toString());
        // optInt yields 0 when the key is missing, so such a reply is routed to the session check.
        int status = response.optInt("status");
        if (status == 0) {
            LoginManager.handleSessionStatus(this.activity, response);
        } else if (status == 1) {
            // The count moves only after the server confirms, for example 4 becomes 5. The topic
            // object captured at construction is the one updated, not one read again from the
            // activity.
            this.topic.setTotalLoved(this.topic.getTotalLoved() + 1);
            this.topic.setLoved(true);
            this.activity.bindTopic(this.activity.getTopicHolder(this.activity.topicView), this.topic);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        LogUtil.error(this.activity.tag, "onFailure statusCode = " + statusCode);
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }
}
