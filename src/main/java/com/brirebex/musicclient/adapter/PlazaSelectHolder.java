package com.brirebex.musicclient.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Keeps a selection cell's views so recycled cells skip findViewById.
 */
class PlazaSelectHolder {
	
	ImageView icon;
	TextView title;
	
	final PlazaSelectAdapter adapter;

	PlazaSelectHolder(PlazaSelectAdapter plazaSelectAdapter)
	{
		adapter = plazaSelectAdapter;
	}

}
