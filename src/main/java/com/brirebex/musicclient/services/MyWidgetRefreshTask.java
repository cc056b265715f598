/*
 * Runnable that sends message 3 so the widget handler resets the widget on its own thread.
 */
package com.brirebex.musicclient.services;

class MyWidgetRefreshTask implements Runnable {
	final MyWidgetService service;

	MyWidgetRefreshTask(MyWidgetService myWidgetService) {
		this.service = myWidgetService;
	}

	@Override
	public void run() {
		this.service.handler.sendEmptyMessage(3);
	}
}
