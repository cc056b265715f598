/*
 * Implementers are told, with the affected OrmDownloadEntry, when a download starts, waits,
 * progresses, pauses, ends, is removed or fails with an exception.
 */
package com.brirebex.musicclient.download;

import com.brirebex.musicclient.orm.download.OrmDownloadEntry;

public interface DownloadObserver {
	public void onDownloadStart(OrmDownloadEntry entry);

	public void onDownloadEnd(OrmDownloadEntry entry);

	public void onDownloadPause(OrmDownloadEntry entry);

	public void onDownloadRemove(OrmDownloadEntry entry);

	public void onDownloadProgress(OrmDownloadEntry entry);

	public void onDownloadException(OrmDownloadEntry entry);

	public void onDownloadWaiting(OrmDownloadEntry entry);
}
