/*
 * Click listener for the auto history list. In select mode a click toggles the item. Otherwise the
 * item's stored tracks are parsed: one track opens the single-result screen, and several open the
 * fuzzy screen with the item's id.
 */
package com.brirebex.musicclient;

import android.view.View;
import android.widget.AdapterView;

import com.brirebex.musicclient.adapter.HistoryAdapter;
import com.brirebex.musicclient.record.BelletoMusicTrack;

class HistoryItemClickListener3 implements AdapterView.OnItemClickListener {

	final ActivityHistory activity;

	HistoryItemClickListener3(ActivityHistory activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (activity.autoAdapter.isSelectMode()) {
			activity.autoAdapter.toggleItem(position);
		} else {
			final BelletoMusicTrack[] tracks = HistoryAdapter.parseTracks(activity.autoHistoryItems.get(position));
			// Zero tracks also take the fuzzy branch, because only a length of exactly 1 selects
			// the single screen.
			if (tracks.length == 1) {
				ActivitySingle.start(activity, tracks[0], false, 4, 0);
			} else {
				ActivityFuzzy.start(activity, tracks, true, activity.autoHistoryItems.get(position).get_id());
			}
		}
	}
}
