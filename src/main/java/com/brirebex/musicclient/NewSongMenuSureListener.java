/*
 * Checks the name typed into the new-playlist popup and, when it passes, saves a new empty
 * playlist through the activity's playlistHelper, reloads the activity's playlists and closes the
 * popup. Each rejected name shows a toast and leaves the popup open so the user can change the
 * name.
 */
package com.brirebex.musicclient;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.brirebex.musicclient.orm.playlist.OrmSongMenu;
import com.brirebex.musicclient.util.ToastUtil;

/**
 * 确定创建新歌单
 * 
 */
class NewSongMenuSureListener implements View.OnClickListener {
	final ActivitySongMenu activity;
	private final EditText input;
	private final PopupWindow popup;

	NewSongMenuSureListener(final ActivitySongMenu activity,final EditText input, final PopupWindow popup) {
		this.activity = activity;
		this.input = input;
		this.popup = popup;
	}

	@Override
	public void onClick(final View v) {
		final String name = input.getText().toString();
		if (!TextUtils.isEmpty(name)) {
			// Names longer than 20 characters are refused, so a 20-character name passes and a
			// 21-character one does not.
			if (name.length() > 20) {
				ToastUtil.showToast(activity, R.string.songmenu_name_text);
			// 检查是否已存在同名歌单
			} else if (activity.playlistHelper.getSonglistCountForName(name) == 0) {
				final OrmSongMenu songMenu = new OrmSongMenu();
				songMenu.setDuration(System.currentTimeMillis());
				songMenu.setName(name);
				songMenu.setNum(0);
				// The key is a fixed prefix plus the creation time in milliseconds, e.g. a
				// duration of 1234 gives "singername1234".
				songMenu.setKey("singername" + songMenu.getDuration());
				activity.playlistHelper.saveSonglist(songMenu);
				// The list is reloaded after the save so the new playlist shows up before the
				// popup closes.
				activity.loadSongMenus();
				popup.dismiss();
			} else {
				ToastUtil.showToast(activity, R.string.songmenu_had_songmenu);
			}
		} else {
			ToastUtil.showToast(activity, R.string.songmenu_name_null);
		}
	}
}
