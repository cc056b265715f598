/*
 * Click listener that closes the ContactInfoActivity it was built with by calling finish on it.
 */
package com.brirebex.musicclient;

import android.view.View;

/**
 * Return button of the contact screen.
 */
class ContactBackListener implements View.OnClickListener {

	final ContactInfoActivity activity;

	ContactBackListener(ContactInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
