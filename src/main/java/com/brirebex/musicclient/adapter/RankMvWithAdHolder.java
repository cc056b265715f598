package com.brirebex.musicclient.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Keeps the views of an MV row in the ad list.
 */
class RankMvWithAdHolder {
	
	ImageView icon;
	TextView title;
	TextView duration;
	
	final RankMvWithAdAdapter adapter;

	RankMvWithAdHolder(RankMvWithAdAdapter rankMvWithAdAdapter)
	{
		adapter = rankMvWithAdAdapter;
	}

}
