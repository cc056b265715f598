/*
 * Runnable that stores a track recognized through the widget, with its record time, by calling the
 * shared BGRecordService.saveRecognizeResult with the application context.
 */
package com.brirebex.musicclient.services;

import com.brirebex.musicclient.record.BelletoMusicTrack;

class MyWidgetSaveTask implements Runnable {
	final MyWidgetService service;
	private BelletoMusicTrack track;
	private long timestamp;

	MyWidgetSaveTask(MyWidgetService myWidgetService,
			BelletoMusicTrack track, long recordTime) {
		this.service = myWidgetService;
		this.track = track;
		this.timestamp = recordTime;
	}

	@Override
	public void run() {
		BGRecordService.saveRecognizeResult(this.service.getApplicationContext(), this.track,
				this.timestamp);
	}
}
