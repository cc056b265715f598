/*
 * Runnable that logs a download failure and re-posts the owning UpdateService's notification with
 * the download-failed text, under the service's titleResId as the notification id. It reads
 * package-private fields of that service.
 */
package com.brirebex.musicclient.services;

import com.brirebex.musicclient.R;
import com.brirebex.musicclient.util.LogUtil;

class DownloadErrorNotifier implements Runnable {
	final UpdateService service;

	DownloadErrorNotifier(UpdateService service) {
		this.service = service;
	}

	@Override
	public void run() {
		LogUtil.error("UpdateService", "download error");
		service.notification.setLatestEventInfo(service, service.appName,
				service.getResources().getString(R.string.more_version_download_fail),
				null);
		service.notificationManager.notify(service.titleResId,
				service.notification);
	}
}
