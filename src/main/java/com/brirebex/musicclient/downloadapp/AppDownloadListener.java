/*
 * Callbacks that a task fires to its single listener as the download changes state.
 */
package com.brirebex.musicclient.downloadapp;

public interface AppDownloadListener {
	void onPaused(AppDownloadTask task);
	void onFailed(AppDownloadTask task);
	void onProgress(AppDownloadTask task);
	void onCompleted(AppDownloadTask task);
}
