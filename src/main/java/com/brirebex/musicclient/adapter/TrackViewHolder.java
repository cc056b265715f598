/*
 * Caches the rank, artist and title texts, the more icon and the tap area of one TrackListAdapter
 * row.
 */
package com.brirebex.musicclient.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class TrackViewHolder {
	TextView album, artist, title;
	ImageView more;
	LinearLayout similarLayout;
	final TrackListAdapter adapter;
	
		
	TrackViewHolder(TrackListAdapter adapter) {
		
		this.adapter = adapter;
	}
}
