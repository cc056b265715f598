package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.orm.social.OrmTopic;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.LoginManager;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Handles the reply to an unlove request for one topic on the feed detail screen. Status 0 goes to
 * the session check. Status 1 lowers the topic's love count by one, marks it not loved and binds
 * it into the topic view again. Failure is only logged, and any other status changes nothing.
 */
class TopicUnlovedHandler extends JsonHttpResponseHandler {
    final ActivityFeedInfo activity;
    private final OrmTopic topic;

    TopicUnlovedHandler(ActivityFeedInfo activity, OrmTopic topic) {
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
            // The count changes only after the server confirms, for example 5 becomes 4. The topic
            // passed to the constructor is the one changed and bound again.
            this.topic.setTotalLoved(this.topic.getTotalLoved() - 1);
            this.topic.setLoved(false);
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
