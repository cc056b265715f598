/*
 * Retries a failed chat message on click: only when the captured message's ID is "-2", it sets the
 * list entry at the captured position to "-1", refreshes the list so the spinner shows and sends
 * that entry again.
 */
package com.brirebex.musicclient;

import android.view.View;

import com.brirebex.musicclient.orm.social.OrmMsg;

class ResendClickListener implements View.OnClickListener {
	final ConversationAdapter adapter;
	private final OrmMsg msg;
	private final int position;
	ResendClickListener(ConversationAdapter conversationAdapter, OrmMsg msg, int position) {
		adapter = conversationAdapter;
		this.msg = msg;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (msg.getMsgID().equals("-2")) {
			adapter.activity.messages.get(position).setMsgID("-1");
			adapter.notifyDataSetChanged();
			adapter.activity.sendMessage(adapter.activity.messages.get(position));
		}
	}
}
