/*
 * Handles a tap on a search result: it logs action 1 with the track's md5, plays the track through
 * playResult, and opens the single-track screen for it with the arguments false, 8 and 0.
 */
package com.brirebex.musicclient;

import android.view.View;
import android.widget.AdapterView;

import com.brirebex.musicclient.util.ActionLogger;

class TextSearchResultClickListener implements AdapterView.OnItemClickListener {
	final ActivityTextSearch activity;

	TextSearchResultClickListener(final ActivityTextSearch activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// A position at or past the result count, or an empty list, returns early so get(position)
		// stays in range.
		if (activity.results.size() == 0 || position >= activity.results.size()) {
			return;
		}
		ActionLogger.log(activity, 1, activity.results.get(position).getMd5());
		activity.playResult(position);
		ActivitySingle.start(activity, activity.results.get(position), false,
				8, 0);
	}
}
