/*
 * Receives each state change the manager reports for any task.
 */
package com.brirebex.musicclient.downloadapp;

public interface AppTaskObserver {
	public void onTaskChanged(AppDownloadTask task);
}
