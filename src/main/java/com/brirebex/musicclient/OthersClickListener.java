/*
 * Opens the profile screen of the signed-in user, taking the ID and name from UserSession and the
 * icon URL from LoginManager, when the attached view is clicked.
 */
package com.brirebex.musicclient;

import android.view.View;

import com.brirebex.musicclient.util.LoginManager;
import com.brirebex.musicclient.util.UserSession;

class OthersClickListener implements View.OnClickListener {
	final ConversationAdapter adapter;
	OthersClickListener(ConversationAdapter conversationAdapter) {
		adapter = conversationAdapter;
	}

	@Override
	public void onClick(View v) {
		ActivityOthers.start(adapter.activity.context, UserSession.userId,
				UserSession.userName, LoginManager.getIconUrl(), false);
	}

}
