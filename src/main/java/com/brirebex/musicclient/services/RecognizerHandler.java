/*
 * Handler that moves recognition responses (message 1001, with the raw string in obj) onto its own
 * thread and passes them to RecognizerService.recognize; it ignores other codes.
 */
package com.brirebex.musicclient.services;

import android.os.Handler;
import android.os.Message;

class RecognizerHandler extends Handler {
	final RecognizerService service;

	RecognizerHandler(RecognizerService recognizerService) {
		this.service = recognizerService;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			return;
		case 1001:
			this.service.recognize(msg.obj.toString());
			return;
		}
	}
}
