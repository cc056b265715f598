/*
 * Opens the single-track screen for the track at the stored position, passing the adapter's
 * context, that track from its list and fixed extra arguments.
 */
package com.brirebex.musicclient.adapter;

import android.view.View;

import com.brirebex.musicclient.ActivitySingle;

class TrackPlayClickListener implements View.OnClickListener {
	final TrackListAdapter adapter;
	private final int position;

	TrackPlayClickListener(TrackListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		ActivitySingle.start(adapter.context,adapter.items.get(position), false, 7,
				0);// 单品界面

	}
}
