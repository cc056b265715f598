/*
 * Database observer for download entries that turns each single save or delete into a
 * HistorySynService command. Command 5 uploads pending completed downloads and command 6 uploads
 * deletions. List callbacks do nothing, and the deleteComplete flag is not passed on.
 */
package com.brirebex.musicclient.synchronization;

import android.content.Context;

import com.brirebex.musicclient.orm.download.OrmDownloadEntry;
import com.brirebex.musicclient.orm.main.DBObserver;

import java.util.List;

public class DownloadObserver implements DBObserver {

	private Context context;

	public DownloadObserver(Context context) {
		this.context = context;
	}
	public void notifySave(OrmDownloadEntry entry) {
		HistorySynService.startCommand(context, 5);
	}

	public void notifyDelete(OrmDownloadEntry entry, boolean deleteCompletely) {
		HistorySynService.startCommand(context, 6);
	}

	@Override
	public void onDelete(Object entry, boolean deleteComplete) {
		// The cast throws ClassCastException if this observer receives anything other than an
		// OrmDownloadEntry, and onSave below does the same.
		notifyDelete((OrmDownloadEntry) entry, deleteComplete);
	}

	@Override
	public void onDeleteList(List entries, boolean deleteComplete) {

	}

	@Override
	public void onSave(Object entry) {
		notifySave((OrmDownloadEntry) entry);
	}

	@Override
	public void onSaveList(List entries) {

	}

}
