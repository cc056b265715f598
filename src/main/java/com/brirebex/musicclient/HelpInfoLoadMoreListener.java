/*
 * Pull-up callback that asks the activity for more answers. The true argument is the load-more
 * flag, which makes the load append to the list instead of replacing it.
 */
package com.brirebex.musicclient;

import com.brirebex.musicclient.widget.PullUpRefreshCallback;
import com.brirebex.musicclient.widget.PullUpRefreshListView;

class HelpInfoLoadMoreListener implements PullUpRefreshCallback {

	final ActivityHelpInfo activity;

	HelpInfoLoadMoreListener(ActivityHelpInfo activity) {
		this.activity = activity;
	}

	@Override
	public void onPullUpRefresh(PullUpRefreshListView listView) {
		activity.loadAnswers(true);
	}
}
