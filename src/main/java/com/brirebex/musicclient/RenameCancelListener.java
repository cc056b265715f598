/*
 * Handles the cancel tap of the rename popup: onClick only dismisses the PopupWindow given to the
 * constructor, so the playlist name stays unchanged.
 */
package com.brirebex.musicclient;

import android.view.View;
import android.widget.PopupWindow;

/**
 * 重命名取消
 * 
 */
class RenameCancelListener implements View.OnClickListener {
	final ActivitySongMenuSongs activity;
	private final PopupWindow popup;

	RenameCancelListener(ActivitySongMenuSongs activity,final PopupWindow win) {
		this.activity = activity;
		popup = win;
	}

	@Override
	public void onClick(final View v) {
		popup.dismiss();
	}
}
