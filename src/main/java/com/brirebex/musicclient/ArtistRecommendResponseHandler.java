/*
 * Turns a recommendation response into the activity's song list. onStart shows loading. onSuccess
 * parses the body into tracks, puts a LocalSongAdapter on the list view and hides loading.
 * onFailure hides loading and shows the R.string.loadfail toast.
 */
package com.brirebex.musicclient;

import org.apache.http.Header;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brirebex.musicclient.adapter.LocalSongAdapter;
import com.d.a.recognition.TrackParser;
import com.brirebex.musicclient.util.ToastUtil;

class ArtistRecommendResponseHandler extends AsyncHttpResponseHandler {

	final ActivityArtistRecommend activity;

	ArtistRecommendResponseHandler(
			ActivityArtistRecommend recommendActivity) {
		activity = recommendActivity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		String responseString = new String(responseBody);
		// The activity's fromRank flag chooses its own parser over TrackParser, and both results
		// replace activity.tracks.
		if (activity.fromRank)
			activity.tracks = activity.parseTracks(responseString);
		else
			activity.tracks = TrackParser.parseTracks(responseString);
		// An empty result keeps whatever adapter the list already had and only shows the no-info
		// toast.
		if (activity.tracks.length > 0) {
			activity.adapter = new LocalSongAdapter(activity.context,
					activity.tracks);
			activity.listView.setAdapter(activity.adapter);
		} else {
			ToastUtil.showToast(activity.getApplicationContext(),
					R.string.noinfo);
		}
		activity.hideLoading();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
		activity.hideLoading();
		ToastUtil.showToast(activity.getApplicationContext(), R.string.loadfail);
	}

	@Override
	public void onStart() {
		super.onStart();
		activity.showLoading();
	}
}
