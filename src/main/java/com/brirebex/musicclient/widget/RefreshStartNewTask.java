/*
 * Slides the header of a RefreshableViewNew open and then triggers a refresh. The constructor
 * updates the header view first. doInBackground then lowers the top margin by 10 in steps 10 ms
 * apart and publishes each value. onProgressUpdate applies each value on the UI thread, and
 * onPostExecute calls the listener and shows the footer.
 */
package com.brirebex.musicclient.widget;

import android.os.AsyncTask;
import android.widget.LinearLayout;

class RefreshStartNewTask extends AsyncTask<Void, Integer, Void> {
    final RefreshableViewNew refreshView;
    public RefreshStartNewTask(RefreshableViewNew refreshView) {
        super();
        this.refreshView = refreshView;
        refreshView.updateHeaderView();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Runs on the first execution only: it records the header's starting top margin as
        // hideHeaderHeight and marks the view as initialized.
        if (refreshView.headerLayoutParams == null) {
            refreshView.headerLayoutParams = (LinearLayout.LayoutParams) refreshView.header.getLayoutParams();
            refreshView.hideHeaderHeight = refreshView.headerLayoutParams.topMargin;
            refreshView.listView.setOnTouchListener(refreshView);
            refreshView.initialized = true;
        }
        int topMargin = refreshView.headerLayoutParams.topMargin;
        // For example, a margin of 35 publishes 25, 15 and 5, and then -5 ends the loop; the final
        // publish leaves the header at exactly 0.
        while (true) {
            topMargin = topMargin - 10;
            if (topMargin <= 0) {
                break;
            }
            publishProgress(topMargin);
            RefreshableViewNew.sleepBetweenSteps(refreshView, 10);
        }
        refreshView.currentStatus = 2;
        publishProgress(0, 0);
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... topMargin) {
        refreshView.updateHeaderProgress();
        refreshView.headerLayoutParams.topMargin = topMargin[0];
        refreshView.header.setLayoutParams(refreshView.headerLayoutParams);
    }

    @Override
    protected void onPostExecute(Void result) {
        if (refreshView.listener != null) {
            refreshView.listener.onRefresh(refreshView);
        }
        refreshView.updateHeaderView();
        refreshView.setFooterHidden(false);
    }
}
