package com.brirebex.musicclient.thread;

/**
 * Steps of a background task as its listener sees them: onStart before the work, then
 * onSuccess with the result or onError with a message, and onFinish last in either case.
 */
public interface TaskCallback {
	void onStart();

	void onSuccess(Object obj);

	void onError(String message);

	void onFinish();
}
