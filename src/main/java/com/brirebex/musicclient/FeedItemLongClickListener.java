/*
 * Opens the shared delete confirmation for a long-pressed row of ActivityOthersShare. It builds
 * the ConfirmDialog on first use and attaches a DeleteItemCallback bound to the row's position.
 */
package com.brirebex.musicclient;

import android.view.View;
import android.widget.AdapterView;

import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.widget.ConfirmDialog;

class FeedItemLongClickListener implements
        android.widget.AdapterView.OnItemLongClickListener {
    final ActivityOthersShare activity;

    FeedItemLongClickListener(ActivityOthersShare activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // A long press at position 0 opens no dialog. Returning false below tells the AdapterView
        // the long click was not consumed.
        if (position > 0) {
            if (activity.loadingView == null) {
                activity.loadingView = new ConfirmDialog(activity,
                        R.style.TransparentDialog);
                activity.loadingView.setMessage(ToastUtil.getString(activity,
                        R.string.personal_del_feed));
            }
            activity.loadingView.setListener(new DeleteItemCallback(this, position));
            activity.loadingView.show();
        }
        return false;
    }
}
