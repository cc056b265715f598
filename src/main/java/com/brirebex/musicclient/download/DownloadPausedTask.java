/*
 * Main-thread work for onJobPaused: it only fires notifyEntryPaused and leaves the database, the
 * notification and the job map untouched.
 */
package com.brirebex.musicclient.download;

class DownloadPausedTask implements Runnable {
	final MainThreadJobListener adapter;
	private final DownloadJob job;

	DownloadPausedTask(MainThreadJobListener adapter, DownloadJob job) {
		this.adapter = adapter;
		this.job = job;
	}

	@Override
	public void run() {
		DownloadManager.getInstance(adapter.service.context).notifyEntryPaused(
				job.getEntry());
	}
}
