/*
 * Applies the new playlist name typed into the rename popup. An empty name, or one already used by
 * a playlist, shows a toast and keeps the popup open. Otherwise the rename is tried, and the popup
 * closes whether or not it worked.
 */
package com.brirebex.musicclient;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.brirebex.musicclient.util.ToastUtil;

/**
 * 重命名确定
 *
 */
class RenameSureListener implements View.OnClickListener {
	final ActivitySongMenuSongs activity;
	private final EditText input;
	private final PopupWindow popup;

	RenameSureListener(ActivitySongMenuSongs activity,final EditText input, final PopupWindow popup) {
		this.activity = activity;
		this.input = input;
		this.popup = popup;
	}

	@Override
	public void onClick(final View v) {
		final String name = input.getText().toString();
		if (!TextUtils.isEmpty(name)) {
			if (activity.playlistHelper.getSonglistCountForName(name) == 0) {
				if (activity.playlistHelper.renameSonglist(activity.songMenuName, name)) {
					// The activity's stored name and its title change only after the helper
					// reports success, so both keep matching the saved name.
					activity.songMenuName = name;
					activity.titleView.setText(activity.songMenuName);
				} else {
					ToastUtil.showToast(activity, R.string.dofail);
				}
				popup.dismiss();
			} else {
				ToastUtil.showToast(activity, R.string.songmenu_had_songmenu);
			}
		} else {
			ToastUtil.showToast(activity, R.string.songmenu_name_null);
		}
	}
}
