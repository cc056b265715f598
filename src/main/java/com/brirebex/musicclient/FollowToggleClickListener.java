/*
 * Click listener for a user's follow action: it closes the dialog, then unfollows the user if they
 * are already followed by me, or follows them otherwise.
 */
package com.brirebex.musicclient;

import android.app.Dialog;
import android.view.View;

import com.brirebex.musicclient.orm.social.OrmUser;

class FollowToggleClickListener implements View.OnClickListener {

  final ActivityFanList activity;

  private final Dialog dialog;
  private final OrmUser user;

  FollowToggleClickListener(ActivityFanList activity, Dialog dialog, OrmUser user) {
    this.activity = activity;
    this.dialog = dialog;
    this.user = user;
  }

  @Override public void onClick(View view) {
    dialog.dismiss();
    // The flag is read at click time, not when the listener is created.
    if (user.isFollowedByMe()) {
      activity.unfollowUser(user);
    } else {
      activity.followUser(user);
    }
  }
}
