/*
 * HTTP callback for a claim request on one history entry: when the server's JSON reports status 1,
 * it marks that entry as claimed in the local history database, and otherwise it only logs.
 */
package com.brirebex.musicclient.services;

import android.content.Context;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.orm.history.HistoryHelper;
import com.brirebex.musicclient.util.LogUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class ClaimResponseHandler extends JsonHttpResponseHandler {
	private final Context context;
	private final long historyId;

	ClaimResponseHandler(Context context, long historyId) {
		this.context = context;
		this.historyId = historyId;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		LogUtil.info("sssss", "认领：" + response);
		try {
			// Any status other than 1 leaves the local entry unclaimed; a missing or non-integer
			// status throws JSONException, which the outer catch logs.
			if (response.getInt("status") != 1)
				return;
			try {
				HistoryHelper.getHelper(this.context).claimHistory(this.historyId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		LogUtil.info("sssss", "BG Claim fail:" + throwable);
	}
}
