/*
 * Caches the album image and three text views of one StarMvAdapter2 row.
 */
package com.brirebex.musicclient.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class StarMvViewHolder2 {
	ImageView album;
	TextView title, artist, playCount;
	
	final StarMvAdapter2 adapter;
	StarMvViewHolder2(StarMvAdapter2 adapter) {
		this.adapter = adapter;
	}
}
