package com.brirebex.musicclient;

import com.brirebex.musicclient.util.LogUtil;

import org.apache.http.Header;
import org.json.JSONObject;

class CommentPostHandler extends com.c.a.a.q {
	final ActivityComment activity;
	CommentPostHandler(ActivityComment act) {
		activity = act;
	}
	
	@Override
	public void a(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		LogUtil.error("ActivityComment", "onFailure statusCode = " + responseString);
	}

	@Override
	public void a(int statusCode, Header[] headers, JSONObject response) {
		LogUtil.error("ActivityComment", "onSuccess = " + response);
		// Any reply with a JSON body reloads the list, without checking its status field.
		activity.onRefresh(null);
	}

	@Override
	public void j() {
		// This callback runs after both success and failure and dismisses the progress dialog.
		super.j();
		activity.progressDialog.dismiss();
	}
}
