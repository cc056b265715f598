/*
 * Refreshes the task state of one ActivityAppDetail from the broadcast's context whenever any
 * broadcast arrives, then passes that task to the activity's onTaskChanged.
 */
package com.brirebex.musicclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AppDetailReceiver extends BroadcastReceiver {
    final ActivityAppDetail activity;

    AppDetailReceiver(ActivityAppDetail activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.activity.task.updateState(context);
        this.activity.onTaskChanged(this.activity.task);
    }
}
