/*
 * Runs on the service handler once a job reports cancellation: clears its notification, deletes
 * its database row, drops the job from the service map and tells DownloadManager to forget the
 * entry.
 */
package com.brirebex.musicclient.download;

import com.brirebex.musicclient.orm.download.OrmDownloadEntry;

import java.io.File;

class DownloadCancelledTask implements Runnable {
	final MainThreadJobListener adapter;
	private final DownloadJob job;

	DownloadCancelledTask(MainThreadJobListener adapter, DownloadJob job) {
		this.adapter = adapter;
		this.job = job;
	}

	@Override
	public void run() {
		// notify the UI that the job was cancelled
		adapter.service.notificationManager.cancel(job.getNotificationId());

		OrmDownloadEntry entry = job.getEntry();
		if (adapter.service.downloadEntryHelper != null)
			adapter.service.downloadEntryHelper
					.delete(entry, true, false);
		adapter.service.jobs.remove(entry);

		// Removes the partial .tdl file; if no such file exists, delete just returns false, and
		// that result is ignored.
		new File(DownloadManager.getTempPath(entry)).delete();
		DownloadManager.getInstance(adapter.service.context)
				.notifyEntryRemoved(entry);
	}
}
