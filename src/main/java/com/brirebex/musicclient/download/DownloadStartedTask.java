/*
 * Main-thread work for onJobStarted, which notifyPaused triggers: removes the job's notification,
 * saves the entry's state and fires notifyEntryStarted.
 */
package com.brirebex.musicclient.download;

class DownloadStartedTask implements Runnable {
	final MainThreadJobListener adapter;
	private final DownloadJob job;

	DownloadStartedTask(MainThreadJobListener adapter, DownloadJob job) {
		this.adapter = adapter;
		this.job = job;
	}

	@Override
	public void run() {

		adapter.service.notificationManager.cancel(job.getNotificationId());
		if (adapter.service.downloadEntryHelper != null)
			adapter.service.downloadEntryHelper.updateDownloadEntryState(job
					.getEntry());

		DownloadManager.getInstance(adapter.service.context)
				.notifyEntryStarted(job.getEntry());
	}

}
