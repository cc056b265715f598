/*
 * Dialog actions for a delete started by FeedItemLongClickListener. Confirm deletes the feed at
 * the position captured when this callback was built, and both confirm and cancel close the shared
 * dialog.
 */
package com.brirebex.musicclient;

import com.brirebex.musicclient.widget.DialogActionListener;

// 删除回调
class DeleteItemCallback implements DialogActionListener {
    final FeedItemLongClickListener parent;
    private final int position;

    DeleteItemCallback(FeedItemLongClickListener parent, int pos) {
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
