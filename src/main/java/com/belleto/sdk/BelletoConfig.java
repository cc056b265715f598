package com.belleto.sdk;

import android.content.Context;

/**
 * What a host app gives the SDK: its context, the key and secret it was issued, the listener
 * that gets the answers, and the time each request of a session may take (milliseconds).
 */
public class BelletoConfig {
	public Context context;
	public String appkey;
	/** Decodes the server's session settings (the start reply's ekey). */
	public String appSecret;
	public BelletoListener listener;
	public int startTimeout = 5000;
	public int resumeTimeout = 5000;
	public int stopTimeout = 15000;
}
