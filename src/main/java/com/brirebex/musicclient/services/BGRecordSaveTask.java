/*
 * Runnable that stores one recognized track with its upload time by calling
 * BGRecordService.saveRecognizeResult with the application context, so the save can be handed to
 * another thread or queue.
 */
package com.brirebex.musicclient.services;

import com.brirebex.musicclient.record.BelletoMusicTrack;

class BGRecordSaveTask implements Runnable {
	final BGRecordService service;
	private BelletoMusicTrack track;
	private long timestamp;

	BGRecordSaveTask(BGRecordService bGRecordService, BelletoMusicTrack track,
			long uploadTime) {
		this.service = bGRecordService;
		this.track = track;
		this.timestamp = uploadTime;
	}

	@Override
	public void run() {
		BGRecordService.saveRecognizeResult(this.service.getApplicationContext(), this.track,
				this.timestamp);
	}
}
