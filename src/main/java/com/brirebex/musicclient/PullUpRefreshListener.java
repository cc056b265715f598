/*
 * Connects the list's pull-up gesture to paging: each pull-up callback asks the activity to load
 * its next batch through loadItems.
 */
package com.brirebex.musicclient;

import com.brirebex.musicclient.widget.PullUpRefreshCallback;
import com.brirebex.musicclient.widget.PullUpRefreshListView;

/**
 * ListView上拉刷新监听
 * 
 */
class PullUpRefreshListener implements PullUpRefreshCallback {
	final ActivitySupportOrComment activity;

	PullUpRefreshListener(ActivitySupportOrComment activity) {
		this.activity = activity;
	}

	@Override
	public void onPullUpRefresh(final PullUpRefreshListView listView) {
		activity.loadItems();
	}
}
