/*
 * Handles the action menu for one comment on the feed detail screen, acting on the
 * ActivityFeedInfo it was built with. Reply focuses the comment box, toggles the soft keyboard and
 * stores the comment and user ids on the activity for its reply. Delete passes the comment's id
 * on, copy passes its text on, and cancel does nothing.
 */
package com.brirebex.musicclient;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.brirebex.musicclient.orm.social.OrmComment;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.widget.CommentActionCallback;

class CommentMenuListener implements CommentActionCallback {
    final ActivityFeedInfo activity;
    private final OrmComment comment;

    CommentMenuListener(ActivityFeedInfo activity, OrmComment comment) {
        this.activity = activity;
        this.comment = comment;
    }

    @Override
    public void onReply() {
        this.activity.commentInput.requestFocus();
        ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        // The hint is the comment string followed directly by the commenter's name, with no
        // separator added here.
        this.activity.commentInput.setHint(String.valueOf(this.activity.getString(R.string.comment)) + this.comment.getUserName());
        this.activity.replyCommentId = this.comment.getCommentID();
        this.activity.replyUserId = this.comment.getUserID();
    }

    @Override
    public void onDelete() {
        this.activity.deleteComment(this.comment.getCommentID());
    }

    @Override
    public void onCopy() {
        ToastUtil.copyText(this.activity, this.comment.getContent(), R.string.single_text_copy_login);
    }

    /**
     * Nothing happens on cancel, so reply ids stored by an earlier reply are left as they were.
     */
    @Override
    public void onCancel() {
    }
}
