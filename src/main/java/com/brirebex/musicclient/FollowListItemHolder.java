/*
 * Per-row view holder and click listener for the follow list. A tap on the follow button asks the
 * activity to show the item menu, and a tap on any other wired view, the row or the icon, opens
 * that user's info.
 */
package com.brirebex.musicclient;

import android.view.View;
import android.widget.TextView;

import com.brirebex.musicclient.widget.RoundImageView;

class FollowListItemHolder implements View.OnClickListener {
    final ActivityFollowList activity;
    TextView followButton;
    RoundImageView iconView;
    TextView nameView;
    int position;

    FollowListItemHolder(ActivityFollowList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.follow:
                this.activity.showItemMenu(this);
                return;
            default:
                this.activity.openUserInfo(this);
                return;
        }
    }
}
