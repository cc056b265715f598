/*
 * Shows the activity's accumulated cacheSize in cacheSizeText, formatted by Android's Formatter
 * into a readable unit such as KB or MB. It touches a view, so it has to run on the UI thread.
 */
package com.brirebex.musicclient;

import android.text.format.Formatter;

class SettingCacheSizeUiRunnable implements Runnable {
    final SettingCacheSizeRunnable task;


    SettingCacheSizeUiRunnable(SettingCacheSizeRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.cacheSizeText.setText(Formatter.formatFileSize(task.activity.context,
                task.activity.cacheSize));
    }
}
