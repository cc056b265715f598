/*
 * Runnable that resolves the host name MRadarSdk.SERVERS_DEFAULT and saves the address through
 * MRadarSdkUtils.saveIp; if the lookup fails, an empty string is saved.
 */
package com.welnorel.sdk.record;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class GetIpAddress implements Runnable {

	private Context mContext;

	public GetIpAddress(Context context) {
		mContext = context;
	}

	@Override
	public void run() {
		String hostIP = "";
		try {
			InetAddress address = InetAddress
					.getByName(MRadarSdk.SERVERS_DEFAULT);
			hostIP = address.getHostAddress();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		MRadarSdkUtils.saveIp(mContext, hostIP);
	}

}
