/*
 * Any message it receives, whatever its what value, makes the owning TagThread upload tags.
 */
package com.brirebex.musicclient.thread;

import android.os.Handler;
import android.os.Message;

class TagThreadHandler extends Handler {
	final TagThread owner;

	TagThreadHandler(TagThread owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		owner.uploadTags();
	}

}
