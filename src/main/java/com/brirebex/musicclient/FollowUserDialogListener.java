/*
 * Confirm and cancel listener for the follow list's menu dialog, bound to one user. Both buttons
 * dismiss the dialog. Confirm then calls unfollowUser when the list being viewed belongs to the
 * signed-in user, and followOrUnfollow otherwise.
 */
package com.brirebex.musicclient;

import com.brirebex.musicclient.orm.social.OrmUser;
import com.brirebex.musicclient.util.UserSession;
import com.brirebex.musicclient.widget.DialogActionListener;

class FollowUserDialogListener implements DialogActionListener {
    final ActivityFollowList activity;
    private final OrmUser user;

    FollowUserDialogListener(ActivityFollowList activity, OrmUser user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onConfirm() {
        this.activity.menuDialog.dismiss();
        // equals is called on the session id, so UserSession.userId must be non-null at this
        // point.
        if (UserSession.userId.equals(this.activity.objUid)) {
            this.activity.unfollowUser(this.user);
        } else {
            this.activity.followOrUnfollow(this.user);
        }
    }

    @Override
    public void onCancel() {
        this.activity.menuDialog.dismiss();
    }
}
