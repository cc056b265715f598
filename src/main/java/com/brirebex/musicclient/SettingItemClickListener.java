/*
 * Starts a download of the tapped recommended app, looked up by list index and passed to
 * AppDownloadManager.startCountedDownload by its name.
 */
package com.brirebex.musicclient;

import android.view.View;
import android.widget.AdapterView;

import com.brirebex.musicclient.downloadapp.AppDownloadManager;
import com.brirebex.musicclient.recommend.model.AppDownloadInfo;

class SettingItemClickListener implements AdapterView.OnItemClickListener {

    final ActivitySetting activity;
    SettingItemClickListener(ActivitySetting activity){
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        // The cast requires appRecommendList to hold AppDownloadInfo items at every index the list
        // view can report.
        AppDownloadInfo info = (AppDownloadInfo)activity.appRecommendList.get(index);
        AppDownloadManager.startCountedDownload(activity, info.getName());
    }

}
