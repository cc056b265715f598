/*
 * Opens the songs screen for the tapped playlist and passes its key and name as intent extras,
 * both read from activity.songMenus at the tapped position. That position indexes songMenus
 * directly, so the list must match the rows being shown.
 */
package com.brirebex.musicclient;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class SongMenuClickListener implements AdapterView.OnItemClickListener {
	final ActivitySongMenu activity;

	SongMenuClickListener(final ActivitySongMenu activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		final Intent intent = new Intent(activity.getApplicationContext(), ActivitySongMenuSongs.class);
		intent.putExtra("tosongmenusongs_key", activity.songMenus.get(position).getKey());
		intent.putExtra("tosongmenusongs_name", activity.songMenus.get(position).getName());
		activity.startActivity(intent);
	}

}
