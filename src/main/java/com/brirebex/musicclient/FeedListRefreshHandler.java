/*
 * Replaces the feed comment list with the page from the server when the session check passes, then
 * refreshes the list view. Failure is only logged, so the comments already shown stay in place.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.orm.social.OrmComment;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.LoginManager;
import com.brirebex.musicclient.widget.SocialDataParser;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

class FeedListRefreshHandler extends JsonHttpResponseHandler {
    final ActivityFeedInfo activity;

    FeedListRefreshHandler(ActivityFeedInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        LogUtil.error(this.activity.tag, "onSuccess = " + response);
        if (LoginManager.handleSessionStatus(this.activity.context, response)) {
            List<OrmComment> commentArray = SocialDataParser.parseComments(response, "feed");
            // Clearing before adding makes this a full replace, unlike the load-more handler,
            // which appends. A reply with no comments leaves the list empty.
            this.activity.comments.clear();
            this.activity.comments.addAll(commentArray);
            this.activity.refreshComments();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
        LogUtil.error(this.activity.tag, "onFailure statusCode = " + responseString);
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }
}
