/*
 * Reposts itself on mainHandler every 200 ms while the engine has a player, and sends the position
 * to the listener only while playing.
 */
package com.brirebex.musicclient.player;

/**
 * 播放UI进度刷新
 * 
 */
class ProgressTask implements Runnable {
	final PlayerEngine engine;

	ProgressTask(PlayerEngine engine) {
		this.engine = engine;
	}

	@Override
	public void run() {
		TrackPlayer player = engine.player;
		PlaybackListener listener = engine.listener;
		if (player != null) {
			if (listener != null && engine.isPlaying()) {
				listener.onProgressChanged(player.getTrackPosition());
			}
			engine.mainHandler.postDelayed(this, 200);
		}
	}
}
