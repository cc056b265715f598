/*
 * Posted when a track finishes; calls playNext(false), so single-repeat mode replays it.
 */
package com.brirebex.musicclient.player;

class CompletionTask implements Runnable {
	final TrackPlayer player;

	CompletionTask(TrackPlayer player) {
		this.player = player;
	}

	@Override
	public void run() {
		player.engine.playNext(false);
	}
}
