/*
 * Back-button listener that re-selects the main activity's last tab and then closes the history
 * screen.
 */
package com.brirebex.musicclient;

import android.view.View;

class HistoryBackClickListener implements View.OnClickListener {

	final ActivityHistory activity;

	HistoryBackClickListener(ActivityHistory activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Depends on ActivityMain.getInstance returning a live instance, since its result is used
		// without a null check.
		final ActivityMain main = ActivityMain.getInstance();
		main.selectTab(main.lastTab);
		activity.finish();
	}

}
