package com.brirebex.musicclient.widget;

import android.content.Context;
import android.view.View;

/**
 * The comment action sheet of PopupWindowMore (delete, reply, copy, adopt, cancel) reporting to a
 * CommentActionCallback; the adopt action is its extra action.
 */
public class CommentMenuPopup extends PopupWindowMore {

	public CommentMenuPopup(Context context, View shade) {
		super(context, shade);
	}

	public void setOnMenuItemClickListener(final CommentActionCallback callback) {
		setListener(new PopMoreListener() {
			@Override
			public void onDelClicked() {
				callback.onDelete();
			}

			@Override
			public void onReplyClicked() {
				callback.onReply();
			}

			@Override
			public void onCopyClicked() {
				callback.onCopy();
			}

			@Override
			public void onUsedClicked() {
				callback.onExtraAction();
			}
		});
	}
}
