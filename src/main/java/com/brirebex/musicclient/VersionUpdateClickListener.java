/*
 * Starts downloading the new app build when the update button is pressed. It describes the package
 * with the url from the version check, the localized app name and this app's package name. It then
 * queues an AppDownloadTask with the shared AppDownloadManager, starts the counted download under
 * that name and closes the dialog.
 */
package com.brirebex.musicclient;

import android.content.DialogInterface;

import com.brirebex.musicclient.downloadapp.AppDownloadManager;
import com.brirebex.musicclient.downloadapp.AppDownloadTask;
import com.brirebex.musicclient.recommend.model.AppDownloadInfo;
import com.brirebex.musicclient.util.ToastUtil;

class VersionUpdateClickListener implements DialogInterface.OnClickListener {
    final SettingVersionCheckHandler handler;
    private final String url;


    VersionUpdateClickListener(SettingVersionCheckHandler handler, String url) {
        this.handler = handler;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppDownloadInfo info = new AppDownloadInfo();
        info.setUrl(url);
        info.setName(ToastUtil.getString(handler.activity, R.string.app_name));
        info.setPackageName("com.brirebex.musicclient");
        AppDownloadTask task = new AppDownloadTask(handler.activity, info);
        // The task is queued before startCountedDownload is called with the same name that info
        // carries.
        AppDownloadManager.getInstance().addTask(task);
        AppDownloadManager.startCountedDownload(handler.activity, info.getName());
        dialog.dismiss();
    }
}
