/*
 * Handles a full reload of the favorite topics list. A JSON object reply that passes the session
 * check replaces the activity's topics, rewrites the local favorites table and ends the
 * pull-to-refresh. A failure ends the refresh with false, and a JSON array reply is only logged.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.orm.social.OrmTopicFav;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.LoginManager;
import com.brirebex.musicclient.widget.SocialDataParser;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

class FavTopicsLoadCallback extends JsonHttpResponseHandler {
	final ActivityFavShare activity;

	FavTopicsLoadCallback(ActivityFavShare activity){
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONArray response) {
		LogUtil.error("response",
				"response:" + response.toString());
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response) {

		// The reply is parsed only when handleSessionStatus returns true. Otherwise the list and
		// the stored table stay as they were, and only onFinish ends the refresh.
		if (LoginManager.handleSessionStatus(activity.getApplicationContext(),
				response)) {
			LogUtil.error("response",
					"response:" + response.toString());
			List<OrmTopicFav> topics = SocialDataParser
					.parseFavoriteTopics(response, OrmTopicFav.class);

			activity.topics.clear();
			activity.topics.addAll(topics);

			try {
				// The table is cleared before the batch save so the stored rows match this reply.
				// Both calls share one try, so if clearing throws, the save is skipped. Any
				// database error is printed without stopping the list update below.
				activity.socialHelper.getHelper(activity.userId)
						.clearTable(OrmTopicFav.class);
				activity.socialHelper.getHelper(activity.userId)
						.saveFavTopicsInBatchTasks(topics);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// True is set here, but onFinish() sets it back to false afterwards. The order between the
			// two decides the final loading state.
			activity.refreshView.finishRefreshing(true);
			activity.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable error) {
		LogUtil.error("onFailure", responseString + "////");
		activity.refreshView.finishRefreshing(false);
	}

	@Override
	public void onStart() {
		super.onStart();
	};

	@Override
	public void onFinish() {
		super.onFinish();
		activity.refreshView.finishRefreshing(false);
	};

}
