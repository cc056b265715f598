package com.brirebex.musicclient.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Keeps a ranked MV row's views so recycled rows skip findViewById.
 */
class RankMvListHolder {
	
	ImageView icon;
	TextView title;
	TextView duration;
	
	final RankMvListAdapter adapter;

	RankMvListHolder(RankMvListAdapter rankMvListAdapter)
	{
		adapter = rankMvListAdapter;
	}

}
