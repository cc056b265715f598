/*
 * Handles the JSON array reply of ActivityMain's news check: the check time is stamped, each
 * parsed item is stored through the activity's history helper, and the red dot is refreshed.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.orm.history.OrmNews;
import com.brirebex.musicclient.util.NewsParser;

import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;

/**
 * Saves fetched news to history and clears ActivityMain.checking in onFinish().
 */
class CheckNewsResponseHandler extends JsonHttpResponseHandler {
	final ActivityMain activity;

	CheckNewsResponseHandler(ActivityMain mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONArray response) {
		// Stamped before parsing, so an empty reply still counts as a completed check.
		activity.lastCheckTime = System.currentTimeMillis();
		List newsList = NewsParser.parseNews(response);
		Iterator iterator = newsList.iterator();
		while (true) {
			if (!iterator.hasNext()) {
				// Only when at least one item arrived; an empty list saves nothing and leaves the
				// dot alone.
				if (newsList.size() > 0)
					activity.updateRedDot();
				return;
			}
			activity.historyHelper.saveNew((OrmNews) iterator.next());
		}
	}

	@Override
	public void onFinish() {
		super.onFinish();
		// In onFinish rather than onSuccess, so a failed request also ends the check.
		activity.checking = false;
	}
}
