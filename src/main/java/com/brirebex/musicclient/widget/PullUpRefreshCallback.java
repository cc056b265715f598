/*
 * Receives the PullUpRefreshListView that a pull-up refresh is for.
 */
package com.brirebex.musicclient.widget;

public interface PullUpRefreshCallback {
    void onPullUpRefresh(PullUpRefreshListView listView);
}
