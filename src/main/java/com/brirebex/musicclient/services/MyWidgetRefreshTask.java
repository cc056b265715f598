package com.brirebex.musicclient.services;

class MyWidgetRefreshTask implements Runnable {
	final MyWidgetService service;

	MyWidgetRefreshTask(MyWidgetService paramMyWidgetService) {
		this.service = paramMyWidgetService;
	}

	@Override
	public void run() {
		this.service.handler.sendEmptyMessage(3);
	}
}
