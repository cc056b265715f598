/*
 * Callback receiving the clicked comment row's holder and its position.
 */
package com.brirebex.musicclient.adapter;

public interface CommentClickListener2 {
    public void onCommentClick(CommentViewHolder holder, int index);
}
