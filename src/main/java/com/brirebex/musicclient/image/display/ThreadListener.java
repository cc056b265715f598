/*
 * Declares callbacks for a thread's start and its completion or error messages.
 */
package com.brirebex.musicclient.image.display;

public interface ThreadListener {
	void threadStart();

	void onComplete(String message);

	void onError(String message);
}
