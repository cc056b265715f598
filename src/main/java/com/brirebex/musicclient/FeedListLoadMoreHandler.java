/*
 * Appends the next page of feed comments after a pull-up load. If the session check passes, the
 * parsed comments are added to the end of the activity's list, the list is refreshed, and the
 * footer's no-more-data flag is set from the page size. If the check fails, or the request fails,
 * the footer is only hidden.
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

class FeedListLoadMoreHandler extends JsonHttpResponseHandler {
    final ActivityFeedInfo activity;

    FeedListLoadMoreHandler(ActivityFeedInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        LogUtil.error(this.activity.tag, "onSuccess = " + response);
        if (LoginManager.handleSessionStatus(this.activity.context, response)) {
            List<OrmComment> commentArray = SocialDataParser.parseComments(response, "feed");
            // New items go after the ones already shown. For example, 20 shown plus a page of 10
            // gives 30, and because 10 is not under 10 the list still allows another load.
            this.activity.comments.addAll(commentArray);
            this.activity.refreshComments();
            // fewer than 10 new comments means there is nothing more to load
            this.activity.listView.setNoMoreData(commentArray.size() < 10);
            return;
        }
        // Reached when the session check returns false: nothing is added and the footer is hidden.
        this.activity.listView.hideFooter();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
        LogUtil.error(this.activity.tag, "onFailure statusCode = " + responseString);
        this.activity.listView.hideFooter();
    }
}
