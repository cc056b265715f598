/*
 * Main-thread work for onJobChanged: shows the ongoing download notification (state 0), saves the
 * entry's state and tells DownloadManager listeners that the entry changed.
 */
package com.brirebex.musicclient.download;

/**
 * download progress changed.
 * */
class DownloadChangedTask implements Runnable {

	final MainThreadJobListener adapter;
	private final DownloadJob job;

	DownloadChangedTask(MainThreadJobListener adapter, DownloadJob job) {
		this.adapter = adapter;
		this.job = job;
	}

	@Override
	public void run() {
		// With a null job nothing is shown, saved or broadcast.
		if (job != null) {

			adapter.service.showNotification(job, 0);

			if (adapter.service.downloadEntryHelper != null)
				adapter.service.downloadEntryHelper
						.updateDownloadEntryState(job.getEntry());
			DownloadManager.getInstance(adapter.service.context)
					.notifyEntryChanged(job.getEntry());
		}
	}
}
