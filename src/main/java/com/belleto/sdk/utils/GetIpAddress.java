/*
 * Resolves the BelletoSdk.SERVERS_DEFAULT host name to an address on a background thread, then
 * saves it as the default IP on the main thread through saveIp.
 */
package com.belleto.sdk.utils;

import android.content.Context;
import android.os.AsyncTask;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * 异步获取ip
 */
public class GetIpAddress extends AsyncTask<Void, Void, Void> {
	private static final String TAG = "GetIpAddress";
	private Context context;
	private String ip = "";

	public GetIpAddress(Context context) {
		this.context = context;
	}

	@Override
	protected Void doInBackground(Void... params) {
		InetAddress address;
		try {
			Logger.e(TAG, "default:" + BelletoSdk.SERVERS_DEFAULT);
			address = InetAddress.getByName(BelletoSdk.SERVERS_DEFAULT);
			ip = address.getHostAddress();
		} catch (UnknownHostException e) {
			e.printStackTrace();
			ip = "";
		} catch (Exception e) {

			e.printStackTrace();
			ip = "";
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		Logger.e(TAG, "i[:" + ip);
		// After a failed lookup ip is empty, so saveIp returns false and leaves the stored value
		// untouched.
		BelletoUtils.saveIp(context, ip);
		

	}
}
