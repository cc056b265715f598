/*
 * Posted after an unhandled playback error to skip ahead via playNext(true).
 */
package com.brirebex.musicclient.player;

class AutoAdvanceTask implements Runnable {
	final PlayerEngine engine;

	AutoAdvanceTask(PlayerEngine engine) {
		this.engine = engine;
	}

	@Override
	public void run() {
		engine.playNext(true);
	}
}
