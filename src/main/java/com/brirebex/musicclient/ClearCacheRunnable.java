/*
 * Deletes the app's storage root recursively and recomputes the cache size. It then posts
 * ClearCacheDoneRunnable to the UI thread, which closes the dialog and shows the toast.
 */
package com.brirebex.musicclient;

import java.io.File;

import com.brirebex.musicclient.util.StoragePaths;

class ClearCacheRunnable
implements Runnable
{
    final ActivitySetting setting;

    ClearCacheRunnable(ActivitySetting activity)
    {
        this.setting = activity;
    }

    public void run()
    {
        this.setting.deleteRecursively(new File(StoragePaths.rootDir));
        this.setting.calculateCacheSize();
        this.setting.runOnUiThread(new ClearCacheDoneRunnable(this));
    }
}
