package com.brirebex.musicclient.net;

/**
 * Query and body parameter names used in signed requests.
 */
public class RequestParams {

	// The service access token.
	public static String accessTokenKey = "access_token";

	// The appkey.
	public static String appKeyKey = "appkey";

	// Timestamp for this request.
	public static String timestampKey = "timestamp";

	// The signature for this request.
	public static String digestKey = "digest";
}
