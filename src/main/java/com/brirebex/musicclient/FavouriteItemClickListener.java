/*
 * Handles taps on the favourites list. In selection mode a tap toggles that row's selection.
 * Otherwise it opens ActivitySingle with the track at that position in the activity's tracks list.
 */
package com.brirebex.musicclient;

import android.view.View;
import android.widget.AdapterView;

class FavouriteItemClickListener implements AdapterView.OnItemClickListener{
	final ActivityFavourite activity;

	FavouriteItemClickListener(ActivityFavourite favourite){
		this.activity = favourite;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (activity.adapter.isSelectionMode()) {
			activity.adapter.toggleSelection(position);
		} else {
			ActivitySingle.start(activity,
					activity.tracks.get(position), false, 10,
					0L);
		}
	}
}
