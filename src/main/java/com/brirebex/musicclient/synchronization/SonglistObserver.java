/*
 * Database observer for song lists that sends command 7 on a single save and command 8 on a single
 * delete. HistorySynService then runs the song menu upload or delete push. List callbacks and
 * deleteComplete are unused.
 */
package com.brirebex.musicclient.synchronization;

import android.content.Context;

import com.brirebex.musicclient.orm.main.DBObserver;
import com.brirebex.musicclient.orm.playlist.OrmSongMenu;

import java.util.List;

public class SonglistObserver implements DBObserver {

	private Context context;

	public SonglistObserver(Context context) {
		this.context = context;
	}

	public void notifySave(OrmSongMenu menu) {
		HistorySynService.startCommand(context, 7);
	}

	public void notifyDelete(OrmSongMenu menu, boolean deleteCompletely) {
		HistorySynService.startCommand(context, 8);
	}

	@Override
	public void onDelete(Object menu, boolean deleteComplete) {
		// The cast throws ClassCastException for anything other than OrmSongMenu, and onSave does
		// the same.
		notifyDelete((OrmSongMenu) menu, deleteComplete);
	}

	@Override
	public void onDeleteList(List menus, boolean deleteComplete) {

	}

	@Override
	public void onSave(Object menu) {
		notifySave((OrmSongMenu) menu);
	}

	@Override
	public void onSaveList(List menus) {
		
	}

}
