package com.brirebex.musicclient;

/**
 * Result of a request sent through HttpHelper.get(url, params, callback): the reply body on
 * success, or a short error text on failure. Both arrive on the thread that sent the request.
 */
public interface HttpCallback<T> {
	void onSuccess(T result);

	void onFailed(String error);
}
