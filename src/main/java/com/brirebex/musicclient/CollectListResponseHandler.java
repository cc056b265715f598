/*
 * Handles the JSON reply for a page of collect users shown by ActivityMoreCollect, updating its
 * list and ending whichever pull-refresh or load-more gesture started the request.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class CollectListResponseHandler extends JsonHttpResponseHandler {
	final ActivityMoreCollect activity;

	CollectListResponseHandler(ActivityMoreCollect act) {
		activity = act;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString,
			Throwable throwable) {
		activity.progressDialog.dismiss();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
		activity.progressDialog.dismiss();
		try {
			if (json.getInt("status") == 1) {
				JSONObject data = json.getJSONObject("data");
				// A total of zero leaves the current list and adapter untouched; a missing status,
				// data or total key throws JSONException, which is only printed.
				if (data.getInt("total") > 0) {
					activity.parseUsers(data.getJSONArray("results"));
					activity.collectAdapter.notifyDataSetChanged();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFinish() {
		super.onFinish();
		if (activity.refreshing)
			activity.refreshableView.finishRefresh(true);
		else
			activity.refreshableView.finishLoadMore();
	}
}
