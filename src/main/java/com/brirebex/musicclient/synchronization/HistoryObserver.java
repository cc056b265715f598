package com.brirebex.musicclient.synchronization;

import android.content.Context;

import com.brirebex.musicclient.orm.history.OrmHistory;
import com.brirebex.musicclient.orm.main.DBObserver;

import java.util.List;

/**
 * Maps active-history changes to sync commands 1 (upload) and 2 (upload deletes).
 */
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
	public void onDelete(Object obj, boolean deleteComplete) {
		notifyDelete((OrmHistory) obj, deleteComplete);
	}

	/**
	 * Bulk deletes and saves are not forwarded to the sync service.
	 */
	@Override
	public void onDeleteList(List objs, boolean deleteComplete) {

	}

	@Override
	public void onSave(Object obj) {
		notifySave((OrmHistory) obj);
	}

	@Override
	public void onSaveList(List objs) {

	}

}
