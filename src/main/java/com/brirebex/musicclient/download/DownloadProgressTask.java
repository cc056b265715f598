/*
 * Main-thread work for onJobProgress: saves the entry's state and fires notifyEntryProgress.
 */
package com.brirebex.musicclient.download;

class DownloadProgressTask implements Runnable {
	final MainThreadJobListener adapter;
	private final DownloadJob job;

	DownloadProgressTask(MainThreadJobListener adapter, DownloadJob job) {
		this.adapter = adapter;
		this.job = job;
	}

	@Override
	public void run() {
		// update the db
		if (job != null && adapter.service.downloadEntryHelper != null) {

			adapter.service.downloadEntryHelper
					.updateDownloadEntryState(job.getEntry());

			DownloadManager.getInstance(adapter.service.context)
					.notifyEntryProgress(job.getEntry());
		}
	}
}
