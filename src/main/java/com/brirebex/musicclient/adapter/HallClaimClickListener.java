/*
 * Opens the profile screen of the user in one hall-claim row, reading uid, nickname and photo URL
 * from the adapter's list at the stored position when tapped.
 */
package com.brirebex.musicclient.adapter;

import android.view.View;

import com.brirebex.musicclient.ActivityOthers;

class HallClaimClickListener implements View.OnClickListener {
	final HallClaimAdapter adapter;
	private final int position;

	HallClaimClickListener(HallClaimAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		ActivityOthers.start(adapter.context, adapter.items.get(position).getMeta().getUid(),adapter.items.get(position).getMeta().getNickname(),adapter.items.get(position).getMeta().getPhotoUrl(), false);
		
	}
}
