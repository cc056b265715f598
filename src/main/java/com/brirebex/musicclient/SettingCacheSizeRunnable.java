/*
 * Adds up the size of files under StoragePaths.rootDir through the activity's accumulateFileSize,
 * then posts the display step to the UI thread.
 */
package com.brirebex.musicclient;

import com.brirebex.musicclient.util.StoragePaths;

import java.io.File;

class SettingCacheSizeRunnable implements Runnable {
    final ActivitySetting activity;


    SettingCacheSizeRunnable(ActivitySetting activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.accumulateFileSize(new File(StoragePaths.rootDir));
        // Views may be touched only on the UI thread, so the text update goes in a separate
        // runnable.
        activity.runOnUiThread(new SettingCacheSizeUiRunnable(this));
    }
}
