/*
 * Main-thread task that removes the download progress notification once the APK has been fetched,
 * using titleResId, the same id the notification was posted under.
 */
package com.brirebex.musicclient.services;

import com.brirebex.musicclient.util.LogUtil;

class DownloadCompleteTask implements Runnable {
	final UpdateService service;

	DownloadCompleteTask(UpdateService updateService) {
		this.service = updateService;
	}

	@Override
	public void run() {
		LogUtil.error("UpdateService", "download complete");
		this.service.notificationManager.cancel(this.service.titleResId);
	}
}
