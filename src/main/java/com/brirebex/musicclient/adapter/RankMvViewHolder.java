/*
 * Holds the image and three text views of one RankMvAdapter row so recycled rows skip view
 * lookups.
 */
package com.brirebex.musicclient.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class RankMvViewHolder {
	ImageView image;
	TextView title,artist,number;
	final RankMvAdapter adapter;

	RankMvViewHolder(RankMvAdapter adapter) {
		this.adapter = adapter;
	}
}
