/*
 * Slides the header of a RefreshableViewNew back to hideHeaderHeight in 10-pixel steps, 10 ms
 * apart. It then sets currentStatus to 3 and lastStatus to -1, hides the footer when the adapter
 * has fewer than 2 items, and updates the header view. This task reads hideHeaderHeight as it is
 * and never sets it.
 */
package com.brirebex.musicclient.widget;

import android.os.AsyncTask;
import android.widget.LinearLayout;

class ReturnToTopNewTask extends AsyncTask<Void, Integer, Integer> {
    final RefreshableViewNew refreshView;
    ReturnToTopNewTask(RefreshableViewNew refreshView) {
        this.refreshView = refreshView;
    }
    @Override
    protected Integer doInBackground(Void... params) {
        if (refreshView.headerLayoutParams == null) {
            refreshView.headerLayoutParams = (LinearLayout.LayoutParams) refreshView.header.getLayoutParams();
        }
        int topMargin = refreshView.headerLayoutParams.topMargin;
        while (true) {
            topMargin = topMargin - 10;
            if (topMargin <= refreshView.hideHeaderHeight) {
                break;
            }
            publishProgress(topMargin);
            RefreshableViewNew.sleepBetweenSteps(refreshView, 10);
        }
        return refreshView.hideHeaderHeight;
    }

    @Override
    protected void onProgressUpdate(Integer... topMargin) {
        refreshView.headerLayoutParams.topMargin = topMargin[0];
        refreshView.header.setLayoutParams(refreshView.headerLayoutParams);
    }

    @Override
    protected void onPostExecute(Integer topMargin) {
        // The final margin comes from hideHeaderHeight rather than from the last step, so it lands
        // exactly: starting from 0 with a target of -55, the steps publish -10 to -50 and this
        // line sets -55.
        refreshView.headerLayoutParams.topMargin = topMargin;
        refreshView.header.setLayoutParams(refreshView.headerLayoutParams);
        refreshView.currentStatus = 3;
        refreshView.lastStatus = -1;
        if (refreshView.listView.getAdapter().getCount() < 2) {
            refreshView.setFooterHidden(true);
        }
        refreshView.updateHeaderView();
    }
}
