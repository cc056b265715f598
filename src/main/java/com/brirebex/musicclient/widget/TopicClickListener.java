/*
 * Row click handler for ShareFeedAdapter, matching the hall version: it captures the adapter and a
 * fixed row position, and on click opens the feed screen for that position's topic.
 */
package com.brirebex.musicclient.widget;

import android.view.View;

import com.brirebex.musicclient.ActivityFeedInfo;

class TopicClickListener implements View.OnClickListener {

    final ShareFeedAdapter adapter;
    private final int position;

    TopicClickListener(ShareFeedAdapter adapter, int position) {
        super();
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ActivityFeedInfo.launchWithTopic(adapter.context, adapter.topics.get(position));
    }
}
