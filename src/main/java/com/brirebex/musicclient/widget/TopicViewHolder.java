/*
 * Plays the same role as TopicItemView, but for ShareFeedAdapter rows. It holds one row's child
 * views and serves as their click listener. On a click it fetches the topic at its stored position
 * from the adapter's list and, based on the clicked view's id, calls the matching method on the
 * adapter's listener. It passes itself so the handler can update views such as lovedView.
 */
package com.brirebex.musicclient.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirebex.musicclient.R;

public class TopicViewHolder implements View.OnClickListener {

    final ShareFeedAdapter adapter;
    ImageView iconView;
    TextView userNameView;
    TextView postTimeView;
    LinearLayout singleLayout;
    ImageView artworkView;
    ImageView playView;
    TextView titleView;
    TextView artistView;
    TextView listenedView;
    public TextView lovedView;
    TextView sharedView;
    TextView commentView;
    TextView contentView;

    /**
     * Read only when a click arrives, so whatever binds this row must keep it equal to the row's
     * current position.
     */
    public int position;

    public TopicViewHolder(ShareFeedAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, every case does nothing; ids outside this list fall to default and
        // are ignored.
        switch (v.getId()){
            case R.id.icon:
                if(adapter.listener != null){
                    adapter.listener.onIconClick(adapter.topics.get(position),this,position);
                }
                break;
            case R.id.follow:
                if(adapter.listener != null){
                    adapter.listener.onFollowClick(adapter.topics.get(position),this,position);
                }
                break;
            // The artwork and the single-track area lead to the same item callback.
            case R.id.artwork:
            case R.id.linear_tosingle:
                if(adapter.listener != null){
                    adapter.listener.onItemClick(adapter.topics.get(position),this,position);
                }
                break;
            case R.id.play:
                if(adapter.listener != null){
                    adapter.listener.onPlayClick(adapter.topics.get(position),this,position);
                }
                break;
            case R.id.total_loved:
                if(adapter.listener != null){
                    adapter.listener.onLovedClick(adapter.topics.get(position),this,position);
                }
                break;
            case R.id.total_comment:
                if(adapter.listener != null){
                    adapter.listener.onCommentClick(adapter.topics.get(position),this,position);
                }
                break;
            case R.id.total_shared:
                if(adapter.listener!=null){
                    adapter.listener.onSharedClick(adapter.topics.get(position),this,position);
                }
                break;
            default:
                break;
        }
    }
}
