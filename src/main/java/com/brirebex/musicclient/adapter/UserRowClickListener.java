/*
 * Routes clicks in a user row to UserListAdapter. The follow button opens the follow dialog and
 * any other view opens the profile; each call receives this object with its position and cached
 * views.
 */
package com.brirebex.musicclient.adapter;

import android.view.View;
import android.widget.TextView;

import com.brirebex.musicclient.R;
import com.brirebex.musicclient.widget.RoundImageView;

class UserRowClickListener implements android.view.View.OnClickListener {
    final UserListAdapter owner;
    int position;
    RoundImageView icon;
    TextView name;
    TextView content;
    TextView time;

    UserRowClickListener(UserListAdapter adapter) {
        owner = adapter;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.follow:
                owner.showFollowDialog(this);
                break;
            default:
                owner.openProfile(this);
                break;
        }
    }
}
