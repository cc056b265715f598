package com.brirebex.musicclient.downloadapp;

import com.c.a.a.ae;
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
		ae params = new ae();
		params.a("type", "install");
		params.a("name", task.getApp().getName());
		HttpHelper.request("http://app.example/app/count_down/count", params, new InstallCountResponseHandler(this));
	}
}
