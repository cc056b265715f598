/*
 * On message 0 it calls goNext unless adClosed is set. Returning false leaves the message to the
 * handler as well.
 */
package com.brirebex.musicclient;

import android.os.Handler;
import android.os.Message;

class SplashHandlerCallback implements Handler.Callback {

	final SplashActivity activity;

	SplashHandlerCallback(SplashActivity splashActivity) {
		activity = splashActivity;
	}

	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (!activity.adClosed) {
				activity.goNext();
				break;
			}

		}

		return false;
	}
}
