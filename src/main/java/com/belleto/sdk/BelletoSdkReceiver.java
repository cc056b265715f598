package com.belleto.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts BelletoSdkService for any broadcast this receiver is registered for.
 */
public class BelletoSdkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, BelletoSdkService.class));
    }
}
