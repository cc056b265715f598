/*
 * Caches one comment row's views for CommentAdapter2 and doubles as their click handler,
 * forwarding avatar clicks to the adapter's listener when one is set.
 */
package com.brirebex.musicclient.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirebex.musicclient.R;
import com.brirebex.musicclient.widget.RoundImageView;

public class CommentViewHolder implements View.OnClickListener {

    public RoundImageView avatar;

    public ImageView adoptionBadge;

    TextView nameView;

    TextView timeView;

    TextView contentView;

    TextView replyView;

    /**
     * Rewritten by CommentAdapter2.getView on every bind, so clicks report the row currently
     * shown.
     */
    int position;

    final CommentAdapter2 owner;

    public CommentViewHolder(CommentAdapter2 adapter) {
        this.owner = adapter;
    }

    @Override
    public void onClick(View view) {
        if (owner.listener != null) {
            // Only the avatar id is forwarded; the reply text also uses this handler but falls to
            // the default case.
            switch (view.getId()) {
                case R.id.iv_user: // user avatar
                    owner.listener.onCommentClick(this, position);
                    break;
                default:
                    break;
            }
        }
    }
}
