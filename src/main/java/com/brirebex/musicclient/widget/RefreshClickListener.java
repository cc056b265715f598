/*
 * Starts a refresh on its RefreshableView for any click, whichever view was clicked.
 */
package com.brirebex.musicclient.widget;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final RefreshableView refreshView;
    RefreshClickListener(RefreshableView refreshView) {
        this.refreshView = refreshView;
    }
    @Override
    public void onClick(View v) {
        refreshView.startRefresh();
    }
}
