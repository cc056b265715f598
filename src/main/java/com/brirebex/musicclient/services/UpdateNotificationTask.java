/*
 * Main-thread task that builds and posts the initial download notification through
 * UpdateService.createNotification.
 */
package com.brirebex.musicclient.services;

import com.brirebex.musicclient.util.LogUtil;

class UpdateNotificationTask implements Runnable {
	final UpdateService service;

	UpdateNotificationTask(UpdateService updateService) {
		this.service = updateService;
	}

	@Override
	public void run() {
		this.service.createNotification();
		LogUtil.error("UpdateService", "createNotification");
	}
}
