/*
 * Ties a click on one list row to the adapter's pauseDownload for that row's ViewHolder, which was
 * captured when the listener was made.
 */
package com.brirebex.musicclient;

import android.view.View;

class SelectItemClickListener implements View.OnClickListener {
	private final ViewHolder item;
	final AppListAdapter adapter;

	SelectItemClickListener(final AppListAdapter adapter,final ViewHolder item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(final View v) {
		adapter.pauseDownload(item);
	}
}
