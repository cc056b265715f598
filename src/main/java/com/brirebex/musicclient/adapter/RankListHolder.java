package com.brirebex.musicclient.adapter;

import android.widget.TextView;

/**
 * Keeps a rank row's three text views so recycled rows skip findViewById.
 */
class RankListHolder {
	TextView number;
	TextView artist;
	TextView title;
	
	final RankListAdapter adapter;

	RankListHolder(RankListAdapter rankListAdapter)
	{
		adapter = rankListAdapter;
	}

}
