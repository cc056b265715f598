package com.brirebex.musicclient.player;

import com.brirebex.musicclient.AppMRadar;

/**
 * Told by PlayerHandler when a restricted listener reaches the end of a track's preview: the
 * preview ends there.
 */
public class PlaybackMonitor {
	private final AppMRadar app;

	public PlaybackMonitor(AppMRadar app) {
		this.app = app;
	}

	public void onThresholdReached() {
		app.getPlayer().stop();
	}
}
