/*
 * Opens the single-song screen for a tapped entry in the activity's claim list. The activity's
 * type sets the mode passed along: 1 gives 23, 2 gives 22, 3 gives 24, and any other type leaves
 * -1.
 */
package com.brirebex.musicclient;

import android.view.View;
import android.widget.AdapterView;

import com.brirebex.musicclient.util.ToastUtil;

class ComListItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final ActivityComList activity;

	ComListItemClickListener(ActivityComList comListActivity) {
		activity = comListActivity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int mode = -1;
		switch (activity.type) {

		case 1:
			mode = 23;
			break;

		case 3:
			mode = 24;
			break;

		case 2:
			mode = 22;
			break;
		}

		ActivitySingle
				.start(activity,
						ToastUtil.toSong(activity.claimList
								.get(position)), false, mode, 0L);
	}
}
