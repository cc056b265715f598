/*
 * Links the confirm dialog shown by UserListAdapter.showFollowDialog to the request: confirming
 * dismisses the dialog and calls requestFollow for the user captured at creation, while cancelling
 * only dismisses it.
 */
package com.brirebex.musicclient.adapter;

import com.brirebex.musicclient.orm.social.OrmUser;
import com.brirebex.musicclient.widget.DialogActionListener;

class FollowDialogListener implements DialogActionListener {
    final UserListAdapter adapter;
    private final OrmUser user;
    FollowDialogListener(UserListAdapter userListAdapter, OrmUser user) {
        this.adapter = userListAdapter;
        this.user = user;
    }

    @Override
    public void onConfirm() {
        adapter.actionDialog.dismiss();
        adapter.requestFollow(user);
    }

    @Override
    public void onCancel() {
        adapter.actionDialog.dismiss();                
    }

}
