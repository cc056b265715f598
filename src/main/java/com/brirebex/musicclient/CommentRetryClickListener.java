/*
 * Closes the comment screen's popup and then calls the activity's deleteComment when the attached
 * view is clicked.
 */
package com.brirebex.musicclient;

import android.view.View;

class CommentRetryClickListener implements View.OnClickListener {
	final ActivityComment activity;
	CommentRetryClickListener(ActivityComment act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.pop.dismiss();
		activity.deleteComment();
	}
}
