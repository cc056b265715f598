/*
 * Runs on the UI thread after cache clearing finishes, closing the settings screen's progress
 * dialog and showing a success toast.
 */
package com.brirebex.musicclient;

import com.brirebex.musicclient.util.ToastUtil;

class ClearCacheDoneRunnable
implements Runnable
{
    final ClearCacheRunnable task;

    ClearCacheDoneRunnable(ClearCacheRunnable runnable)
    {
        this.task = runnable;
    }

    public void run()
    {
        this.task.setting.progressDialog.dismiss();
        ToastUtil.showToast(this.task.setting, R.string.dosuccess);
    }
}
