/*
 * Turns a successful text response into download tasks with AppDownloadManager.parseApps, adds
 * them to the shared AppDownloadManager instance and refreshes the activity's list adapter.
 * Success and failure both close the activity's progress dialog, so that dialog must exist before
 * the request completes.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.TextHttpResponseHandler;
import com.brirebex.musicclient.downloadapp.AppDownloadManager;
import com.brirebex.musicclient.downloadapp.AppDownloadTask;

import java.util.ArrayList;

import org.apache.http.Header;

class AppListResponseHandler extends TextHttpResponseHandler {

  final ActivityAppList activity;

  AppListResponseHandler(ActivityAppList activity) {
    this.activity = activity;
  }

  @Override
  public void onSuccess(int statusCode, Header[] headers, String responseString) {
    ArrayList<AppDownloadTask> tasks = AppDownloadManager.parseApps(activity.context,
        responseString);
    AppDownloadManager.getInstance().addTasks(tasks);
    activity.adapter.notifyDataSetChanged();
    activity.progressDialog.dismiss();
  }

  @Override
  public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
    activity.progressDialog.dismiss();
  }
}
