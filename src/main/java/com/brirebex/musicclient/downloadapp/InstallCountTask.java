/*
 * Reports an install of the task's app to the server's count endpoint, sending type install and
 * the app name. AppDownloadService posts it to its main-thread handler after opening the
 * installer.
 */
package com.brirebex.musicclient.downloadapp;

import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.util.HttpHelper;

class InstallCountTask implements Runnable {
	private final AppDownloadTask task;
	final AppDownloadService service;

	InstallCountTask(AppDownloadService service, AppDownloadTask task) {
		this.service = service;
		this.task = task;
	}

	@Override
	public void run() {
		RequestParams params = new RequestParams();
		params.put("type", "install");
		params.put("name", task.getApp().getName());
		HttpHelper.request("http://app.example/app/count_down/count", params, new InstallCountResponseHandler(this));
	}
}
