package com.brirebex.musicclient.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Keeps a new-MV row's views so recycled rows skip findViewById.
 */
class RankMvNewHolder {
	
	ImageView icon;
	TextView title;
	TextView duration;
	
	final RankMvNewAdapter adapter;

	RankMvNewHolder(RankMvNewAdapter rankMvNewAdapter)
	{
		adapter = rankMvNewAdapter;
	}

}
