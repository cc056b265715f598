/*
 * Caches the avatar and text views of one ranking row belonging to a ClaimAdapter, so recycled
 * rows skip view lookups.
 */
package com.brirebex.musicclient.adapter;

import android.widget.TextView;

import com.brirebex.musicclient.widget.RoundImageView;

class RankTopViewHolder
{

	TextView sign;

	TextView average;

	RoundImageView avatar;

	TextView name;

	TextView count;

	TextView rankNum;

	TextView shou;

	final ClaimAdapter adapter;

	RankTopViewHolder(ClaimAdapter adapter)
	{

		this.adapter = adapter;
	}
}
