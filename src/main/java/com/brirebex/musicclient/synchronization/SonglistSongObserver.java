/*
 * Database observer for songs inside lists that sends command 9 on a single save and command 10 on
 * a single delete. HistorySynService then runs SongListSync's upload or uploadDeletes. List
 * callbacks do nothing and deleteComplete is ignored.
 */
package com.brirebex.musicclient.synchronization;

import android.content.Context;

import com.brirebex.musicclient.orm.main.DBObserver;
import com.brirebex.musicclient.orm.playlist.OrmSongMenuSongs;

import java.util.List;

public class SonglistSongObserver implements DBObserver {

	private Context context;

	public SonglistSongObserver(Context context) {
		this.context = context;
	}

	public void notifySave(OrmSongMenuSongs ormSongMenuSongs) {
		HistorySynService.startCommand(context, 9);
	}

	public void notifyDelete(OrmSongMenuSongs ormSongMenuSongs, boolean deleteCompletely) {
		HistorySynService.startCommand(context, 10);
	}

	@Override
	public void onDelete(Object menuSong, boolean deleteComplete) {
		// The cast throws ClassCastException for objects that are not OrmSongMenuSongs, and onSave
		// casts the same way.
		notifyDelete((OrmSongMenuSongs) menuSong, deleteComplete);
	}

	@Override
	public void onDeleteList(List menuSongs, boolean deleteComplete) {

	}

	@Override
	public void onSave(Object menuSong) {
		notifySave((OrmSongMenuSongs) menuSong);
	}

	@Override
	public void onSaveList(List menuSongs) {
		
	}

}
