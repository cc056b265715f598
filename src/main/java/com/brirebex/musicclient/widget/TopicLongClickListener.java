/*
 * Long-press handler for ShareFeedAdapter rows: when a listener is set, it reports the topic at
 * its captured position, along with that position, through onTopicLongClick.
 */
package com.brirebex.musicclient.widget;

import android.view.View;

class TopicLongClickListener implements View.OnLongClickListener {

    final ShareFeedAdapter adapter;
    private final int position;

    TopicLongClickListener(ShareFeedAdapter adapter, int position) {
        super();
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        if(adapter.listener != null){
            adapter.listener.onTopicLongClick(adapter.topics.get(position), position);
        }
        // Returning false leaves the long press unconsumed, so the ordinary click can still follow
        // on release.
        return false;
    }
}
