/*
 * Opens the more-actions screen for the track at the stored position, passing the track object
 * taken from the adapter's list.
 */
package com.brirebex.musicclient.adapter;

import android.view.View;

import com.brirebex.musicclient.ActivityMore;

class TrackMoreClickListener implements View.OnClickListener {
	final TrackListAdapter adapter;
	private final int position;

	TrackMoreClickListener(TrackListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		ActivityMore.start(adapter.context, adapter.items.get(position));

	}
}
