/*
 * Shows the results of a text search. The reply text is parsed into tracks that replace the
 * activity's results, and the result list is refreshed, scrolled to the top and shown; an empty
 * result also gets a no-info toast. A failure logs the throwable and shows a load-failure toast.
 * onFinish hides the progress indicator after either outcome.
 */
package com.brirebex.musicclient;

import com.d.a.recognition.TrackParser;
import com.loopj.android.http.TextHttpResponseHandler;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.ToastUtil;

import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;

class TextSearchResponseHandler extends TextHttpResponseHandler {
	final ActivityTextSearch activity;

	TextSearchResponseHandler(ActivityTextSearch activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] headers, final String responseString) {
		List<BelletoMusicTrack> tracks = Arrays.asList(TrackParser.parseTracks(responseString));
		activity.results.clear();
		activity.results.addAll(tracks);
		activity.resultAdapter.notifyDataSetChanged();
		// Selection 0 scrolls back to the top, so a new search does not open partway down the old
		// list.
		activity.resultList.setSelection(0);
		activity.showResults();
		if (activity.results.size() == 0) {
			ToastUtil.showToast(activity.getApplicationContext(), R.string.noinfo);
		}
	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final String responseString, final Throwable throwable) {
		LogUtil.error("ActivityTextSearch", "onFailure throwable = " + throwable.toString());
		ToastUtil.showToast(activity.getApplicationContext(), R.string.loadfail);
	}

	@Override
	public void onFinish() {
		super.onFinish();
		activity.hideProgress();
	}
}
