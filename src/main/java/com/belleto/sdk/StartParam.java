package com.belleto.sdk;

/**
 * The session the server opened: its id, the request count, how much audio (seconds for a search,
 * milliseconds of offset for a file) to gather before the next request, the kind of payload it
 * takes, and the fingerprint settings from the decoded ekey.
 */
class StartParam {
	String sid = "";
	int request_id;
	int retry;
	int service_type;
	int[] config;
}
