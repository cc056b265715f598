/*
 * Keeps a track row's title, artist and more views so that rebinding skips lookups.
 */
package com.brirebex.musicclient;

import android.widget.ImageView;
import android.widget.TextView;

class TrackViewHolder {

	public TextView titleView;
	public TextView artistView;
	public ImageView moreView;
}
