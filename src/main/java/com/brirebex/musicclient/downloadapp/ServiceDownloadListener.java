/*
 * Maps task callbacks onto AppDownloadService: paused and progress redraw the notification,
 * failure removes it by app id, and completion hands the task to installApk.
 */
package com.brirebex.musicclient.downloadapp;

class ServiceDownloadListener implements AppDownloadListener {
	final AppDownloadService service;

	ServiceDownloadListener(AppDownloadService service) {
		this.service = service;
	}

	@Override
	public void onPaused(AppDownloadTask task) {
		service.showProgress(task);
	}

	@Override
	public void onFailed(AppDownloadTask task) {
		service.notificationManager.cancel(task.getApp().getId());
	}

	@Override
	public void onProgress(AppDownloadTask task) {
		service.showProgress(task);
	}

	@Override
	public void onCompleted(AppDownloadTask task) {
		service.installApk(task);
	}
}
