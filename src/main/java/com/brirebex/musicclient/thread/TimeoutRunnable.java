/*
 * Ends a RecognizeThread attempt that ran too long by cancelling recognition and reporting "time
 * out".
 */
package com.brirebex.musicclient.thread;

class TimeoutRunnable implements Runnable {
	final RecognizeThread owner;

	TimeoutRunnable(RecognizeThread owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.cancelRecognition();
		owner.resultListener.onError("time out");
	}

}
