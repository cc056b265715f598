package com.brirebex.musicclient.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Keeps a category cell's views so recycled cells skip findViewById.
 */
class RankCategoryHolder {
	
	ImageView icon;
	ImageView background;
	TextView title;
	
	final RankCategoryAdapter adapter;

	RankCategoryHolder(RankCategoryAdapter rankCategoryAdapter)
	{
		adapter = rankCategoryAdapter;
	}

}
