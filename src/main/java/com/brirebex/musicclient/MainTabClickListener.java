package com.brirebex.musicclient;

import android.view.View;

/**
 * Selects the tab whose index was fixed when this listener was created.
 */
class MainTabClickListener implements View.OnClickListener {
	final ActivityMain activity;
	private final int index;

	MainTabClickListener(ActivityMain paramActivityMain, int paramInt) {
		activity = paramActivityMain;
		index = paramInt;
	}

	@Override
	public void onClick(View paramView) {
		activity.selectTab(index);
	}
}
