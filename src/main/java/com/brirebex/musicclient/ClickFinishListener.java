/*
 * Finishes the given ActivityOthersIcon when any view it is set on is clicked.
 */
package com.brirebex.musicclient;

import android.view.View;

class ClickFinishListener implements android.view.View.OnClickListener {
    final ActivityOthersIcon activity;

    ClickFinishListener(ActivityOthersIcon activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
