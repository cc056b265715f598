/*
 * Callback through which CommentHolder reports the comment whose avatar was clicked.
 */
package com.brirebex.musicclient.adapter;

import com.brirebex.musicclient.orm.social.OrmComment;

public interface CommentClickListener {
    public abstract void onCommentClick(OrmComment comment);
}
