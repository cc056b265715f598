/*
 * Main-thread task that redraws the download notification with the app name, a percent label and a
 * progress bar scaled from 0 to 100.
 */
package com.brirebex.musicclient.services;

import com.brirebex.musicclient.R;

class DownloadProgressTask implements Runnable {
	final UpdateService service;
	private final int percent;

	DownloadProgressTask(UpdateService updateService, int percent) {
		this.service = updateService;
		this.percent = percent;
	}

	@Override
	public void run() {
		this.service.notificationViews.setTextViewText(R.id.notificationTitle,
				this.service.appName);
		this.service.notificationViews
				.setTextViewText(R.id.notificationPercent, this.percent + "%");
		this.service.notificationViews.setProgressBar(
				R.id.notificationProgress, 100, this.percent, false);
		// Re-notifying with the same id replaces the shown notification; createNotification must
		// already have set notificationViews and notificationManager.
		this.service.notificationManager.notify(this.service.titleResId,
				this.service.notification);
	}
}
