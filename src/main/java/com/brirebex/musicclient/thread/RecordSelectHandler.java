/*
 * Runs RecordMonitor's steps on the handler's thread: message 1 starts the monitor thread, and
 * message 2 resets the view selection to 0.
 */
package com.brirebex.musicclient.thread;

import android.os.Handler;
import android.os.Message;

class RecordSelectHandler extends Handler{
	final RecordMonitor owner;

	RecordSelectHandler(RecordMonitor owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			owner.start();
			break;
			
		case 2:
			owner.recordView.setSelection(0);
			break;
		}
	}
}
