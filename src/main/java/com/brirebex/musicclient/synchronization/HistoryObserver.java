/*
 * Database observer for history rows that sends command 1 on a single save and command 2 on a
 * single delete. HistorySynService then pushes active_search history or its deletions. List
 * callbacks and the deleteComplete flag go unused.
 */
package com.brirebex.musicclient.synchronization;

import android.content.Context;

import com.brirebex.musicclient.orm.history.OrmHistory;
import com.brirebex.musicclient.orm.main.DBObserver;

import java.util.List;

public class HistoryObserver implements DBObserver {

	private Context context;

	public HistoryObserver(Context context) {
		this.context = context;
	}

	public void notifySave(OrmHistory history) {
		HistorySynService.startCommand(context, 1);
	}

	public void notifyDelete(OrmHistory history, boolean deleteCompletely) {
		HistorySynService.startCommand(context, 2);
	}

	@Override
	public void onDelete(Object history, boolean deleteComplete) {
		// The cast throws ClassCastException for non-OrmHistory objects, and onSave casts the same
		// way.
		notifyDelete((OrmHistory) history, deleteComplete);
	}

	@Override
	public void onDeleteList(List histories, boolean deleteComplete) {

	}

	@Override
	public void onSave(Object history) {
		notifySave((OrmHistory) history);
	}

	@Override
	public void onSaveList(List histories) {

	}

}
