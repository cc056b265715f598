package com.brirebex.musicclient;

/**
 * Given to AppMRadar.requestRecord when a help request is started: run once the recording is
 * done, it saves the recording for upload, so posting does not have to save it again.
 */
class SendHelpRecordListener implements Runnable {

	final ActivitySendHelp activity;

	SendHelpRecordListener(ActivitySendHelp activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.recorded = activity.saveRecording();
	}
}
