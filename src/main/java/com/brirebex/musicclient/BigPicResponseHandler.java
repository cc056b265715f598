/*
 * Handles a JSON HTTP response by taking the first element of its "results" array, storing that
 * element's "bigPicUrl" in the activity and passing the URL to the shared image loader, which
 * shows it in the activity's background image. Failures are ignored.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

class BigPicResponseHandler extends JsonHttpResponseHandler {

	final ActivityFristRunMv activity;

	BigPicResponseHandler(ActivityFristRunMv activity) {
		this.activity = activity;
	}

	@Override
	public void onFinish() {
		super.onFinish();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		JSONArray array = response.optJSONArray("results");
		// If the results array is absent or empty, or its first element is not an object, both the
		// stored URL and the image are left unchanged.
		if (array != null && array.length() > 0) {
			JSONObject first = array.optJSONObject(0);
			if (first != null) {
				activity.optString = first.optString("bigPicUrl");
				ImageLoader.getInstance().displayImage(activity.optString, activity.bgImage);
			}
		}
	}
}
