/*
 * Pairs a registration id with a playback listener. Its static methods scan the shared
 * ActivityBase.pendingRequests list by registrationId.
 */
package com.brirebex.musicclient.api;

import com.brirebex.musicclient.ActivityBase;
import com.brirebex.musicclient.player.PlaybackListener;

public class ApiRequest {

	public int registrationId;
	public PlaybackListener listener;

	/**
	 * Stops at the first match; an empty list gives false.
	 */
	public static boolean isRegistered(int registrationId) {
		boolean isRegistered = false;
		for (int i = 0; i < ActivityBase.pendingRequests.size(); i++) {
			ApiRequest request = ActivityBase.pendingRequests.get(i);
			if (request.registrationId == registrationId) {
				isRegistered = true;
				break;
			}
		}
		return isRegistered;
	}

	/**
	 * The loop runs to the end, so when several entries share the id only the last one is removed.
	 * No match leaves the list unchanged.
	 */
	public static void removeRegistration(int requestId) {
		int position = -1;
		for (int i = 0; i < ActivityBase.pendingRequests.size(); i++) {
			ApiRequest request = ActivityBase.pendingRequests.get(i);
			if (request.registrationId == requestId) {
				position = i;
			}
		}
		if (position != -1) {
			ActivityBase.pendingRequests.remove(position);
		}
	}

}
