/*
 * Item-click listener that stores the clicked rank entry in the activity's rankMv and shows it. A
 * null or empty rank list and a null entry are ignored.
 */
package com.brirebex.musicclient;

import android.view.View;
import android.widget.AdapterView;

class RankMvItemClickListener implements AdapterView.OnItemClickListener {

	final ActivityFristRunMv activity;

	RankMvItemClickListener(ActivityFristRunMv activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (activity.rankList != null && activity.rankList.size() > 0) {
			// The clicked position is used directly as an index into rankList, so the list must
			// match the rows shown.
			activity.rankMv = activity.rankList.get(position);
			if (activity.rankMv != null) {
				activity.showRank(activity.rankMv);
			}
		}

	}
}
