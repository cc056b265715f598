package com.belleto.sdk.utils;

/**
 * Where the SDK finds the recognition server. IP_DEFAULT is the address in use: at first the
 * server's name, then the address that GetIpAddress resolves it to (kept in the "ip" preferences);
 * the functions are the paths of a microphone search and of a file (tag) recognition.
 */
public class BelletoSdk {
	public static String SERVERS_DEFAULT = "rec.musicservice.example";
	public static String IP_DEFAULT = SERVERS_DEFAULT;
	/** Empty: the default port of http. */
	public static String PORT = "";
	public static String IP_FUNCTION1 = "/sdk/tag";
	public static String IP_FUNCTION2 = "/sdk/search?appkey=";
	/** A full URL for file recognition; empty: IP_DEFAULT with IP_FUNCTION1. */
	public static String SERVERS_NAME_TAG = "";
	public static String SEARCH_PARTNER = "search";
	public static String TAG_PARTNER = "tag";
	public static boolean IsHasIp;
	public static boolean IsLocation;
}
