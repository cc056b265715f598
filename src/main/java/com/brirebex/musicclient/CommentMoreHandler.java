/*
 * Handles a load-more response for the comment list: with a valid session it appends the parsed
 * comments to the shared list, refreshes the adapter and stops the load-more indicator, passing
 * true when the batch held fewer than 10. A failed request or invalid session only stops the
 * indicator.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.orm.social.OrmComment;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.LoginManager;
import com.brirebex.musicclient.widget.SocialDataParser;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

class CommentMoreHandler extends JsonHttpResponseHandler {
	final ActivityComment activity;
	CommentMoreHandler(ActivityComment act) {
		activity = act;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		LogUtil.error("ActivityComment", "onFailure statusCode = " + responseString);
		activity.refreshableView.finishLoadMore();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,	JSONObject response) {
		LogUtil.error("ActivityComment", "onSuccess = " + response);
		if (LoginManager.handleSessionStatus(activity.context, response)) {
			List<OrmComment> list = SocialDataParser.parseComments(response, activity.commentType);
			// Appends without clearing, so earlier pages stay in place; a page received twice
			// would be shown twice.
			activity.comments.addAll(list);
			activity.commentAdapter.notifyDataSetChanged();
			activity.refreshableView.finishLoadMore(list.size() < 10 ? true : false);
		} else {
			activity.refreshableView.finishLoadMore();
		}
	}
}
