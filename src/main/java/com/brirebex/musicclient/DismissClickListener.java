/*
 * Closes the comment screen's popup when the attached view is clicked; nothing else changes.
 */
package com.brirebex.musicclient;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final ActivityComment activity;
	DismissClickListener(ActivityComment act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.pop.dismiss();
	}
}
