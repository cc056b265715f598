/*
 * Database observer for history rows that turns each single save into command 3 and each delete
 * into command 4. Those commands make HistorySynService upload pending auto_search history or its
 * deletions. List callbacks do nothing, and deleteComplete is not passed on.
 */
package com.brirebex.musicclient.synchronization;

import android.content.Context;

import com.brirebex.musicclient.orm.history.OrmHistory;
import com.brirebex.musicclient.orm.main.DBObserver;

import java.util.List;

public class HistoryAutoObserver implements DBObserver {

	private Context context;

	public HistoryAutoObserver(Context context) {
		this.context = context;
	}

	public void notifySave(OrmHistory history) {
		HistorySynService.startCommand(context, 3);
	}

	public void notifyDelete(OrmHistory history, boolean deleteCompletely) {
		HistorySynService.startCommand(context, 4);
	}

	@Override
	public void onDelete(Object history, boolean deleteComplete) {
		// The cast throws ClassCastException for anything other than OrmHistory, and onSave does
		// the same.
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
