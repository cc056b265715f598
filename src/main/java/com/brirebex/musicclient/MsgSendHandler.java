/*
 * Handles the reply to sending one chat message. A failed request finds the matching entry in the
 * activity's messages, marks it "-2" so the adapter shows the failure background and allows a
 * resend, and shows a toast. A received reply with status 1 schedules an immediate message pull,
 * status 0 goes through the login check, and any other status shows a failure toast.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.orm.social.OrmMsg;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.LoginManager;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.msg.MsgManager;

import org.apache.http.Header;
import org.json.JSONObject;

class MsgSendHandler extends JsonHttpResponseHandler {
	final ActivityConversation activity;
	private final OrmMsg msg;
	MsgSendHandler(ActivityConversation act, OrmMsg msg) {
		activity = act;
		this.msg = msg;
	}

	@Override
	public void onFinish() {
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		for (int i = 0; i < activity.messages.size(); i++) {
			// Entries are matched by post time, so only the first message with an equal timestamp
			// is marked failed.
			if (msg.getPostTime() == activity.messages.get(i).getPostTime()) {
				activity.messages.get(i).setMsgID("-2");
				activity.messageAdapter.notifyDataSetChanged();
				break;
			}
		}
		ToastUtil.showToastRes(activity.getApplicationContext(), R.string.msg_send_fail);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject msgObj) {
		LogUtil.error("ActivityConversation", "onSuccess = " + msgObj.toString());
		// A missing status reads as 0 and takes the login-check branch.
		int status = msgObj.optInt("status");
		if (status == 0) {
			LoginManager.canDoOperation(activity.context, msgObj.toString());
		} else if (status == 1) {
			MsgManager.schedulePull(activity.context, 0L);
		} else {
			ToastUtil.showToastRes(activity.getApplicationContext(), R.string.dofail);
		}
	}
}
