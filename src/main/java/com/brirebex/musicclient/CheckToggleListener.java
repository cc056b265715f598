/*
 * Flips the list screen's delete-all checkbox on each click, so tapping the attached view acts
 * like tapping the box itself.
 */
package com.brirebex.musicclient;

import android.view.View;

class CheckToggleListener implements View.OnClickListener {
	final ActivityCommonList activity;
	CheckToggleListener(ActivityCommonList act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.deleteAllCheck.setChecked(!activity.deleteAllCheck.isChecked());
	}
}
