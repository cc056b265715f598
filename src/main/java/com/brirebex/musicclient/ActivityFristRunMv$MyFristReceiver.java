package com.brirebex.musicclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ActivityFristRunMv$MyFristReceiver extends BroadcastReceiver {
    ActivityFristRunMv activity;

    @Override
    public void onReceive(Context paramContext, Intent paramIntent) {
      // On any broadcast, this unregisters the activity's stored receiver. The activity field must
      // be set first.
      activity.unregisterReceiver(activity.receiver);
    }
}
