package com.d.a.recognition;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;

/** {@link Runnable} that resolves the address of the recognition host
 * and hands it over, or an empty string if the resolution fails.
 */
public class HostAddressResolver implements Runnable {

	private Context context;
	
	public HostAddressResolver(Context context) {
		this.context = context;
	}
	
	@Override
	public void run() {
		String address = "";
		try {
			address = InetAddress.getByName(RecognitionEndpoints.recognizeHost).getHostAddress();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		HostAddressHandler.onAddressResolved(context, address);
	}

}
