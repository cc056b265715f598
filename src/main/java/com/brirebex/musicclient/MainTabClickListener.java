/*
 * Click listener bound to one tab index that asks ActivityMain to select that tab when the view is
 * clicked.
 */
package com.brirebex.musicclient;

import android.view.View;

class MainTabClickListener implements View.OnClickListener {
	final ActivityMain activity;
	private final int index;

	MainTabClickListener(ActivityMain mainActivity, int tabIndex) {
		activity = mainActivity;
		index = tabIndex;
	}

	@Override
	public void onClick(View v) {
		activity.selectTab(index);
	}
}
