/*
 * Finishes ActivityMore when the dismiss callback it is registered with fires.
 */
package com.brirebex.musicclient;

import com.brirebex.musicclient.widget.DismissCallback;

class MoreFinishCallback implements DismissCallback {
	final ActivityMore activity;

	MoreFinishCallback(ActivityMore moreActivity) {
		activity = moreActivity;
	}

	@Override
	public void onDismiss() {
		activity.finish();
	}
}
