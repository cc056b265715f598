package com.brirebex.musicclient.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Keeps a grid cell's three views so recycled cells skip findViewById.
 */
class PlazaMvItemHolder {
	
	ImageView icon;
	TextView count;
	TextView title;
	
	final PlazaMvItemAdapter adapter;

	PlazaMvItemHolder(PlazaMvItemAdapter plazaMvItemAdapter)
	{
		adapter = plazaMvItemAdapter;
	}

}
