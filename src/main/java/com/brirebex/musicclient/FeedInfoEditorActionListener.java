package com.brirebex.musicclient;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Send action on the comment box. Event is null for IME actions, so it is checked before reading
 * the key code.
 */
class FeedInfoEditorActionListener implements TextView.OnEditorActionListener{
	final ActivityFeedInfo activity;

	FeedInfoEditorActionListener(ActivityFeedInfo activity){
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// A hardware Enter also sends. Enter can fire on both key down and key up, so only
		// key down sends the comment.
		if (actionId == EditorInfo.IME_ACTION_SEND
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN)) {
			activity.sendComment();
			handled = true;
		}
		return handled;
	}
}
