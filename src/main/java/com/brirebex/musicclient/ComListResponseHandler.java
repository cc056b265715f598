/*
 * Loads a page of claim songs into the list activity. A flag set at construction decides whether
 * the page replaces the list on refresh or is appended on load more. After notifying the adapter,
 * it checks the raw results array to decide whether more pages remain. onFinish ends the matching
 * refresh or load-more state.
 */
package com.brirebex.musicclient;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.api.ClaimSong;
import com.brirebex.musicclient.util.ToastUtil;

class ComListResponseHandler extends JsonHttpResponseHandler {

	private final boolean append;
	final ActivityComList activity;

	ComListResponseHandler(ActivityComList comListActivity, boolean appending) {
		super();
		activity = comListActivity;
		append = appending;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		ToastUtil.showToast(activity.getApplicationContext(), R.string.noinfo);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		List list;
		// The list is cleared only on success, so a failed refresh keeps the previous entries.
		if (!append)
			activity.claimList.clear();
		list = ClaimSong.parseResults(response);
		activity.claimList.addAll(list);
		// The toast fires only when the whole list is empty, not for an empty appended page.
		if (activity.claimList.size() == 0) {
			activity.listAdapter.notifyDataSetChanged();
			ToastUtil.showToast(activity.getApplicationContext(), R.string.noinfo);
		} else {
			activity.listAdapter.notifyDataSetChanged();
		}

		
			// There are no more pages when data is absent or its results array is missing or
			// empty; a page of 5 results still allows another load.
			JSONObject data = response.optJSONObject("data");
			if(data == null){
				activity.refreshView.setNoMore(true);
			} else {
				JSONArray array = data.optJSONArray("results");
				activity.refreshView.setNoMore(array == null || array.length() == 0);
			}

		
	}

	@Override
	public void onFinish() {
		super.onFinish();
		if (append)
			activity.refreshView.finishLoadMore();
		else
			activity.refreshView.finishRefresh(true);
	}
}
