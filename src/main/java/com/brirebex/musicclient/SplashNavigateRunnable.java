/*
 * Calls the splash activity's goNext whenever it runs, with no checks of its own.
 */
package com.brirebex.musicclient;

class SplashNavigateRunnable implements Runnable {

	final SplashActivity activity;

	SplashNavigateRunnable(SplashActivity splashActivity) {
		activity = splashActivity;
	}

	public void run() {
		activity.goNext();
	}
}
