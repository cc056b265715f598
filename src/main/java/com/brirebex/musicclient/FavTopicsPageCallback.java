/*
 * Handles loading the next page of favorite topics. A JSON object reply is parsed, appended to the
 * activity's list and saved locally. The refresh view is then told whether the page was short.
 * Both failure overloads end the load-more and show a toast.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.orm.social.OrmTopicFav;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.widget.SocialDataParser;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

class FavTopicsPageCallback extends JsonHttpResponseHandler {
	final ActivityFavShare activity;

	FavTopicsPageCallback(ActivityFavShare activity){
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONArray response) {
		LogUtil.error(activity.tag,
				"onSuccess = " + response.toString());
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response) {
		LogUtil.error(activity.tag,
				"onSuccess = " + response.toString());

		// Unlike the full reload, this reply is not run through the session check. The table is
		// not cleared, because a page adds to what is already stored.
		List<OrmTopicFav> topics = SocialDataParser
				.parseFavoriteTopics(response, OrmTopicFav.class);
		if (topics.size() > 0) {
			activity.topics.addAll(topics);
			try {
				activity.socialHelper.getHelper(activity.userId)
						.saveFavTopicsInBatchTasks(topics);
			} catch (Exception e) {
				e.printStackTrace();
			}
			activity.adapter.notifyDataSetChanged();
		}
		// The flag is true when fewer than ten topics arrived. For example, 7 topics give true, 10
		// give false and an empty page gives true.
		activity.refreshView.finishLoadMore(topics.size() < 10);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable error) {
		LogUtil.error(activity.tag,
				"onFailure statusCode = " + statusCode);
		activity.refreshView.finishLoadMore();
		ToastUtil.showToast(activity.getApplicationContext(), R.string.loadfail);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, JSONObject errorResponse) {
		LogUtil.error(activity.tag,
				"onFailure statusCode = " + statusCode);
		activity.refreshView.finishLoadMore();
		ToastUtil.showToast(activity.getApplicationContext(), R.string.loadfail);
	};

	@Override
	public void onStart() {
		super.onStart();
	};
}
