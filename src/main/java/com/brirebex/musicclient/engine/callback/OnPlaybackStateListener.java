package com.brirebex.musicclient.engine.callback;

/**
 * The progress of recognising a stored recording again, as ActivityHistory takes it: its own
 * recognition listener hands RecognizeThread's calls on to these.
 */
public interface OnPlaybackStateListener {

	/** Recognition has started. */
	void onProgress();

	/** @param fingerPrint the recognition reply as it came from the server */
	void onLookup(String fingerPrint);

	/** @param lastPrint what went wrong, e.g. "time out" */
	void onNoResult(String lastPrint);
}
