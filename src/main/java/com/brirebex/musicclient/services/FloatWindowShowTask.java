/*
 * Runnable that requests the float window (message 200) only when the service has a current track
 * to display.
 */
package com.brirebex.musicclient.services;

class FloatWindowShowTask implements Runnable {
	final FloatWindowService service;

	FloatWindowShowTask(FloatWindowService floatWindowService) {
		this.service = floatWindowService;
	}

	@Override
	public void run() {
		if (this.service.currentTrack != null)
			this.service.handler.sendEmptyMessage(200);
	}
}
