package com.brirebex.musicclient;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * One row of FollowNewAdapter: the sender's picture, name, time and what they did.
 */
class SimpleItemViewHolder {
	ImageView thumbnail;
	TextView title;
	TextView subtitle;
	TextView action;
}
