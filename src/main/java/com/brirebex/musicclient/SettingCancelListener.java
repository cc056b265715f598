/*
 * When the dialog is cancelled, asks HttpHelper to cancel the HTTP requests it associates with
 * this activity.
 */
package com.brirebex.musicclient;

import android.content.DialogInterface;

import com.brirebex.musicclient.util.HttpHelper;

class SettingCancelListener implements DialogInterface.OnCancelListener {
    final ActivitySetting activity;


    SettingCancelListener(ActivitySetting activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        HttpHelper.cancelRequests(activity);
    }
}
