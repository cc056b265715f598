package com.brirebex.musicclient.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state as ConnectivityManager reports it.
 */
public class NetworkUtils {

	/**
	 * Values of getNetworkType: no network, a mobile network, Wi-Fi. The callers compare with 0 and
	 * 3000.
	 */
	private static final int TYPE_NONE = 0;
	private static final int TYPE_MOBILE = 1;
	private static final int TYPE_WIFI = 3000;

	public static boolean isConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isNetworkAvailable(Context context) {
		return isConnected(context);
	}

	/**
	 * 0 without a connected network, 3000 on Wi-Fi, 1 on any other (mobile) network.
	 */
	public static int getNetworkType(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		if (info == null || !info.isConnected()) {
			return TYPE_NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return TYPE_WIFI;
		}
		return TYPE_MOBILE;
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager.getActiveNetworkInfo();
	}
}
