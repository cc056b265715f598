package com.belleto.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.belleto.sdk.utils.GetIpAddress;

/**
 * Started by BelletoSdkReceiver: looks the recognition server's address up again (GetIpAddress
 * saves it as the one to use), then stops.
 */
public class BelletoSdkService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new GetIpAddress(this).execute();
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
