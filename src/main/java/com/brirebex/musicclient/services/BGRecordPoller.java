/*
 * Background loop that calls the service's onTick about once a second for as long as the service's
 * running flag stays set.
 */
package com.brirebex.musicclient.services;

class BGRecordPoller implements Runnable {
	final BGRecordService service;

	BGRecordPoller(BGRecordService bGRecordService) {
		this.service = bGRecordService;
	}

	public void run() {
		while (this.service.running) {
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				// An interrupt is only logged and the loop goes on; running is read only before
				// each sleep, so one more tick can follow clearing it.
				e.printStackTrace();
			}
			this.service.onTick();
		}
	}
}
