/*
 * Caches one comment row's views and its current position, and handles clicks on the row's avatar.
 * On a click it turns the comment's user ID into a string and compares it with the session user
 * ID. The adapter's listener is called only for other users' comments and only when a listener is
 * set.
 */
package com.brirebex.musicclient.adapter;

import android.view.View;
import android.widget.TextView;

import com.brirebex.musicclient.R;
import com.brirebex.musicclient.util.UserSession;
import com.brirebex.musicclient.widget.RoundImageView;

public class CommentHolder implements View.OnClickListener {
    final CommentAdapter adapter;
    RoundImageView icon;
    TextView userName;
    TextView content;
    TextView time;
    TextView replyView;
    /**
     * Set by CommentAdapter.bindView on each bind and used as the index into adapter.comments when
     * the avatar is clicked.
     */
    int position;

    public CommentHolder(CommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_icon:
                // Clicking one's own avatar does nothing
                if (!(new StringBuilder(String
                        .valueOf(adapter.comments.get(position)
                                .getUserID())).toString()
                        .equals(UserSession.userId))) {
                    if (adapter.listener != null)
                        adapter.listener
                                .onCommentClick(adapter.comments.get(position));
                }
                break;
        }
    }
}
