/*
 * Holds one fan row's views and position and acts as its click listener. A tap on the follow
 * button asks the activity to show the fan dialog, and a tap anywhere else on the row opens the
 * profile.
 */
package com.brirebex.musicclient;

import android.view.View;
import android.widget.TextView;

import com.brirebex.musicclient.widget.RoundImageView;

class FanListViewHolder implements View.OnClickListener{
	final ActivityFanList activity;
	int position;
	RoundImageView icon;
	TextView name;
	TextView followButton;

	FanListViewHolder(ActivityFanList activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.follow:
				activity.showFanDialog(this);
				break;
			default:
				activity.openProfile(this);
				break;
		}
	}
}
