package com.brirebex.musicclient.playback.listener;

/**
 * The progress of a search (a recognition run) as the history page (FragmentMessage) shows it.
 */
public interface OnPlaybackStateListener {
	void onSearchStarted(String query);

	void onSearchProgress(String progress);

	void onSearchFinished();

	void onSearchError(String msg);
}
