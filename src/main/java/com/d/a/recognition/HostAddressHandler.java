package com.d.a.recognition;

import android.content.Context;
import android.text.TextUtils;

/**
 * Takes the address that HostAddressResolver found for the recognition host. A found address
 * becomes the alternate IP, the one used when the host name cannot be resolved, and is saved
 * where ConfigInfo.loadConfig reads it; an empty address (the lookup failed) keeps the one known.
 */
class HostAddressHandler {

	static void onAddressResolved(Context context, String address) {
		if (TextUtils.isEmpty(address)) {
			return;
		}
		ConfigInfo.alternateIp = address;
		context.getSharedPreferences("config_belleto", Context.MODE_PRIVATE).edit()
				.putString("config_belleto_ip_default", address).commit();
	}
}
