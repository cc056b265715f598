/*
 * Click listener that flips the select-all checkbox. setChecked fires the box's change listener,
 * if one is set, with the new state.
 */
package com.brirebex.musicclient;

import android.view.View;

class HistoryToggleClickListener implements View.OnClickListener {

	final ActivityHistory activity;

	HistoryToggleClickListener(ActivityHistory activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.selectAllBox.setChecked(!activity.selectAllBox.isChecked());
	}
}
