/*
 * Opens the author's profile screen when a comment in the feed list is clicked. The numeric user
 * id is turned into a string first, and the follow flag passed is always false.
 */
package com.brirebex.musicclient;

import com.brirebex.musicclient.adapter.CommentClickListener;
import com.brirebex.musicclient.orm.social.OrmComment;

class FeedCommentClickListener implements CommentClickListener {
    final ActivityFeedInfo activity;

    FeedCommentClickListener(ActivityFeedInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onCommentClick(OrmComment comment) {
        ActivityOthers.start(this.activity, new StringBuilder(String.valueOf(comment.getUserID())).toString(), comment.getUserName(), comment.getIconUrl(), false);
    }
}
