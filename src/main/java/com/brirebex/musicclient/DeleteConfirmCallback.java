/*
 * Dialog actions for a delete started by FeedItemClickListener. Confirm deletes the feed at the
 * position captured when this callback was built, and both choices close the shared dialog.
 */
package com.brirebex.musicclient;

import com.brirebex.musicclient.widget.DialogActionListener;

// 删除回调
class DeleteConfirmCallback implements DialogActionListener {
    final FeedItemClickListener parent;
    private final int position;

    DeleteConfirmCallback(FeedItemClickListener parent, int pos) {
        this.parent = parent;
        position = pos;
    }

    @Override
    public void onConfirm() {
        parent.activity.deleteFeed(position);
        parent.activity.loadingView.dismiss();
    }

    @Override
    public void onCancel() {
        parent.activity.loadingView.dismiss();
    }
}
