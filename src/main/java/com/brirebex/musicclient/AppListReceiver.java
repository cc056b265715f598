/*
 * Broadcast receiver that ignores the intent it gets and tells the app list activity's adapter
 * that its data changed, so the list redraws.
 */
package com.brirebex.musicclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AppListReceiver extends BroadcastReceiver {
    final ActivityAppList activity;

    AppListReceiver(ActivityAppList activity) {
        super();
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {
        this.activity.adapter.notifyDataSetChanged();
    }

}
