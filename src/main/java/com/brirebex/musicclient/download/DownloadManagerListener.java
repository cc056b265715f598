/*
 * Callbacks that DownloadManager fires from its notify methods, one per event, each passing the
 * affected entry; the service's tasks trigger them on its handler thread.
 */
package com.brirebex.musicclient.download;

import com.brirebex.musicclient.orm.download.OrmDownloadEntry;

public interface DownloadManagerListener {
	public void onEntryChanged(OrmDownloadEntry entry);
	public void onEntryCompleted(OrmDownloadEntry entry);
	
	public void onEntryStarted(OrmDownloadEntry entry);
	public void onEntryRemoved(OrmDownloadEntry entry);
	public void onEntryPaused(OrmDownloadEntry entry);
	
	public void onEntryFailed(OrmDownloadEntry entry);
	public void onEntryProgress(OrmDownloadEntry entry);
}
