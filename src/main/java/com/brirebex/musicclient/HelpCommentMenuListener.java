/*
 * Routes the actions of one comment's menu to the help-info activity. The stored position is two
 * more than the comment's index in the activity's comments list, so reply, delete and adopt
 * subtract 2. Copy uses the held comment object directly.
 */
package com.brirebex.musicclient;

import com.brirebex.musicclient.orm.social.OrmHelpComment;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.widget.CommentActionCallback;

class HelpCommentMenuListener implements CommentActionCallback {

	final ActivityHelpInfo activity;
	private final int position;
	private final OrmHelpComment comment;

	HelpCommentMenuListener(ActivityHelpInfo activity, int position, OrmHelpComment comment) {
		this.activity = activity;
		this.position = position;
		this.comment = comment;
	}

	@Override
	public void onReply() {
		// Example: a position of 2 refers to comment 0.
		activity.setReplyMode(true, position - 2);
	}

	@Override
	public void onDelete() {
		activity.deleteAnswer(activity.comments.get(position - 2).getId());
	}

	@Override
	public void onCopy() {
		ToastUtil.copyText(activity.context, comment.getText(), R.string.single_text_copy_login);

	}

	@Override
	public void onExtraAction() {
		activity.adoptAnswer(position - 2);
	}
}
