/*
 * On each broadcast it receives, reloads DownloadManager's data and then posts an empty message to
 * the fragment's handler. Any follow-up work runs there, after the reload call has returned.
 */
package com.brirebex.musicclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirebex.musicclient.download.DownloadManager;

class PersonalRefreshReceiver extends BroadcastReceiver {
    final FragmentPersonal fragment;

    PersonalRefreshReceiver(FragmentPersonal fragment) {
        super();
        this.fragment = fragment;
    }

    public void onReceive(Context context, Intent intent) {
        DownloadManager.getInstance(this.fragment.activity.getApplicationContext()).reload();
        this.fragment.handler.obtainMessage().sendToTarget();
    }

}
