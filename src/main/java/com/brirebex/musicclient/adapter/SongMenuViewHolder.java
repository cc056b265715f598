/*
 * Caches the arrow, check image, name and count views of one SongMenuAdapter row.
 */
package com.brirebex.musicclient.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * @Description view 缓存
 */

class SongMenuViewHolder {
	ImageView arrow;
	ImageView checkBox;
	TextView name, num;
	final SongMenuAdapter adapter;
	
	SongMenuViewHolder(SongMenuAdapter adapter) {
		this.adapter = adapter;
	}

}
