/*
 * Click listener that finishes the owning app-list activity, whichever view was clicked.
 */
package com.brirebex.musicclient;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

	final ActivityAppList activity;

	CloseClickListener(ActivityAppList activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
