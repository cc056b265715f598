/*
 * Runnable that asks the float window handler, through message 202, to refresh the view and re-add
 * it if it is hidden.
 */
package com.brirebex.musicclient.services;

class FloatWindowRestoreTask implements Runnable {
	final FloatWindowService service;

	FloatWindowRestoreTask(FloatWindowService floatWindowService) {
		this.service = floatWindowService;
	}

	@Override
	public void run() {
		this.service.handler.sendEmptyMessage(202);

	}

}
