/*
 * Handles the cancel tap of the new-playlist popup: onClick only dismisses the PopupWindow passed
 * to the constructor, so nothing is saved.
 */
package com.brirebex.musicclient;

import android.view.View;
import android.widget.PopupWindow;

/**
 * 取消创建新歌单
 * 
 */
class NewSongMenuCancelListener implements View.OnClickListener {
	final ActivitySongMenu activity;
	private final PopupWindow popup;

	NewSongMenuCancelListener(ActivitySongMenu activity,final PopupWindow win) {
		this.activity = activity;
		popup = win;
	}

	@Override
	public void onClick(final View v) {
		popup.dismiss();
	}
}
