/*
 * Opens the profile screen of a comment's author when a comment is clicked, passing the user ID
 * turned into a string, the name, the icon URL and false.
 */
package com.brirebex.musicclient;

import com.brirebex.musicclient.orm.social.OrmComment;

class CommentClickListener implements com.brirebex.musicclient.adapter.CommentClickListener {
	final ActivityComment activity;
	CommentClickListener(ActivityComment act) {
		activity = act;
	}

	@Override
	public void onCommentClick(OrmComment comment) {
		ActivityOthers.start(activity, comment.getUserID() + "",
				comment.getUserName(), comment.getIconUrl(), false);
	}
}
