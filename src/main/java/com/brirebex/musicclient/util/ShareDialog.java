package com.brirebex.musicclient.util;

import android.app.Activity;

import com.brirebex.musicclient.thread.TaskCallback;

/**
 * Third-party sign-in started from the login screen; the result goes to the listener. This build
 * has no connection to that service, so open() reports an error and nobody is signed in.
 */
public class ShareDialog {

	private TaskCallback listener;

	/**
	 * The activity would host the service's sign-in page; without the service nothing is shown.
	 */
	public ShareDialog(Activity activity) {
	}

	public void setListener(TaskCallback listener) {
		this.listener = listener;
	}

	public void open() {
		if (listener == null) {
			return;
		}
		listener.onStart();
		listener.onError("sign-in service not available");
		listener.onFinish();
	}
}
