/*
 * Holds a result row's title and artist text views for reuse.
 */
package com.brirebex.musicclient;

import android.widget.TextView;

class ResultViewHolder {
	public TextView mTvTitle;
	public TextView mTvArtist;
}
