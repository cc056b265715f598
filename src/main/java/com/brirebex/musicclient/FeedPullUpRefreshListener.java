/*
 * Connects the feed list's pull-up gesture to the activity: each pull-up asks it to load more
 * comments, whichever list fired.
 */
package com.brirebex.musicclient;

import com.brirebex.musicclient.widget.PullUpRefreshCallback;
import com.brirebex.musicclient.widget.PullUpRefreshListView;

class FeedPullUpRefreshListener implements PullUpRefreshCallback {
    final ActivityFeedInfo activity;

    FeedPullUpRefreshListener(ActivityFeedInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onPullUpRefresh(PullUpRefreshListView listView) {
        this.activity.loadMoreComments();
    }
}
