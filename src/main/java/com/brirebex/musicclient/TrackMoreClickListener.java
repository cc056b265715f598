/*
 * Opens the more screen for the row position captured at bind time, reading the track from the
 * adapter's list when clicked.
 */
package com.brirebex.musicclient;

import android.view.View;

class TrackMoreClickListener implements android.view.View.OnClickListener {

	private final int position;
	final TrackListAdapter adapter;

	TrackMoreClickListener(TrackListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		ActivityMore.start(adapter.context,
				adapter.tracks.get(position));
	}
}
