/*
 * Worker thread that fetches the widget cover bitmap from the app image cache, then sends message
 * 4 so MyWidgetHandler applies it on the handler's own thread.
 */
package com.brirebex.musicclient.services;

import com.brirebex.musicclient.AppMRadar;

class CoverLoadThread extends Thread {
	final MyWidgetService service;
	private String coverUrl;

	public CoverLoadThread(MyWidgetService service, String url) {
		this.service = service;
		this.coverUrl = url;
	}

	@Override
	public void run() {
		super.run();
		// A null bitmap is allowed here; the handler then applies the skin instead of a cover.
		this.service.cover = AppMRadar.getInstance().getImageCache().getBitmap(this.coverUrl, null, "");
		this.service.handler.sendEmptyMessage(4);
	}
}
