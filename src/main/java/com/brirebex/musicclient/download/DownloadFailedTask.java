/*
 * Main-thread work once a job fails: removes its notification, saves the entry's state (set to 0
 * by notifyFailed), forgets the job, shows a toast and tells DownloadManager listeners.
 */
package com.brirebex.musicclient.download;

import com.brirebex.musicclient.R;
import com.brirebex.musicclient.orm.download.OrmDownloadEntry;
import com.brirebex.musicclient.util.ToastUtil;

class DownloadFailedTask implements Runnable {
	final MainThreadJobListener adapter;
	private final DownloadJob job;

	DownloadFailedTask(MainThreadJobListener adapter, DownloadJob job) {
		this.adapter = adapter;
		this.job = job;
	}

	@Override
	public void run() {
		// notify the UI that the job failed
		
		adapter.service.notificationManager.cancel(job.getNotificationId());

		OrmDownloadEntry entry = job.getEntry();

		if (adapter.service.downloadEntryHelper != null)
			adapter.service.downloadEntryHelper.updateDownloadEntryState(entry);
		adapter.service.jobs.remove(entry);

		// The toast text is the track name followed directly by the failure string, with no
		// separator added.
		ToastUtil.showToast(adapter.service.getApplicationContext(), entry.getTrackName() + ToastUtil.getString(adapter.service.getApplicationContext(), R.string.more_version_download_fail));
		
		DownloadManager.getInstance(adapter.service.context).notifyEntryFailed(entry);
	}
}
