package com.brirebex.musicclient;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirebex.musicclient.widget.RoundImageView;

/**
 * Caches the child views of one list row: avatar, title, artist and duration texts, a more
 * button and the clickable root area.
 */
class MusicItemViewHolder {
	RoundImageView avatar;
	TextView title;
	TextView artist;
	TextView duration;
	ImageView moreButton;
	View root;
}
