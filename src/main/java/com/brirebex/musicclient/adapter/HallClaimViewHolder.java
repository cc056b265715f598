/*
 * Caches the child views of one hall-claim row so HallClaimAdapter.getView skips repeated
 * findViewById calls on recycled rows.
 */
package com.brirebex.musicclient.adapter;

import android.widget.TextView;

import com.brirebex.musicclient.widget.RoundImageView;

class HallClaimViewHolder {
	
	TextView sign;
	
	TextView average;

	RoundImageView avatar;
	
	TextView name;
	
	TextView count;
	
	TextView rankNum;
	
	TextView shou;

	final HallClaimAdapter adapter;
	
		
	HallClaimViewHolder(HallClaimAdapter adapter) {
		
		this.adapter = adapter;
	}
}
