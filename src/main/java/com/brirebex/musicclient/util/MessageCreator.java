package com.brirebex.musicclient.util;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reply handler for the /apptest/v2.php/sns API, passed to HttpHelper.request. A JSON object
 * whose "status" is 1 goes to handleJson; any other status goes to onFailed with the reply's
 * "msg", and so does a failed request or a reply that is no JSON object. onFinished follows
 * either way.
 */
public abstract class MessageCreator extends JsonHttpResponseHandler {

	public abstract void handleJson(JSONObject json);

	public abstract void onFailed(String cause);

	public abstract void onFinished();

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		if (response.optInt("status") == 1) {
			handleJson(response);
		} else {
			onFailed(response.optString("msg"));
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
		onFailed(response.toString());
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		onFailed(responseString);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		onFailed(String.valueOf(throwable));
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
		onFailed(String.valueOf(throwable));
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		onFailed(String.valueOf(throwable));
	}

	@Override
	public void onFinish() {
		onFinished();
	}
}
