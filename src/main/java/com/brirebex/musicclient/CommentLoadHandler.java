/*
 * Handles the response to a full reload of the comment list. With a valid session it replaces the
 * activity's comments with the parsed page and ends the pull-to-refresh as successful; a failed
 * request or invalid session ends it as failed. It shares the comments list, adapter and refresh
 * view with CommentMoreHandler, which appends instead of replacing.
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

class CommentLoadHandler extends JsonHttpResponseHandler {
	final ActivityComment activity;
	CommentLoadHandler(ActivityComment act) {
		activity = act;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		LogUtil.error("ActivityComment", "onFailure statusCode = " + responseString);
		activity.refreshableView.finishRefreshing(false);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		LogUtil.error("ActivityComment", "onSuccess = " + response);
		if (LoginManager.handleSessionStatus(activity.context, response)) {
			List<OrmComment> list = SocialDataParser.parseComments(response, activity.commentType);
			// Clearing before addAll makes a refresh replace earlier pages instead of duplicating
			// them.
			activity.comments.clear();
			activity.comments.addAll(list);
			activity.commentAdapter.notifyDataSetChanged();
			// The second argument is true when fewer than 10 comments came back: 7 gives true, 10
			// gives false.
			activity.refreshableView.finishRefreshing(true, list.size() < 10 ? true : false);
		} else {
			activity.refreshableView.finishRefreshing(false);
		}
	}
}
