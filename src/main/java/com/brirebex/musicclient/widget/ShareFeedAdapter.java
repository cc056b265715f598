/*
 * Shows social topics as feed rows: the poster and their icon, post time, track title, artist and
 * artwork, counts of listens, likes, shares and comments, the topic text, and a play or pause icon
 * for the track. The constructor removes topics with an empty title from the list it is given, so
 * the caller's list shrinks too and must support removal. Each row view is inflated once, with its
 * child views kept in a holder stored as the view's tag. It is then rebound for whatever position
 * it shows. Clicks on the row and its child views go to listener objects built with this adapter;
 * setFeedClickListener stores the listener in a package field.
 */
package com.brirebex.musicclient.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirebex.musicclient.AppMRadar;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.orm.social.OrmTopic;
import com.brirebex.musicclient.player.MusicTrack;

import java.util.List;

public class ShareFeedAdapter extends BaseAdapter {
    TopicListener listener;

    Context context;
    List<? extends OrmTopic> topics;

    private int mode;

    public ShareFeedAdapter(Context context, List<? extends OrmTopic> topics, int mode) {
        this.context = context;
        this.topics = topics;
        this.mode = mode;
        // Walks from the end so that removing index i does not shift items still to be checked;
        // for titles "", "a", "" both empty entries go and "a" stays.
        for (int i = topics.size() -1; i >= 0; i--) {
            if (TextUtils.isEmpty(topics.get(i).getTitle())) {
                topics.remove(i);
            }
        }
    }

    private View createItemView(Context context, ViewGroup parent) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_hall_topic, parent, false);
        // The holder is the click listener of the icon, artwork, play, like and share views; its
        // position field is set at bind time, so one holder serves any row the view is recycled
        // for.
        TopicViewHolder holder = new TopicViewHolder(this);
        holder.iconView = (ImageView) itemView.findViewById(R.id.icon);
        holder.iconView.setOnClickListener(holder);
        holder.userNameView = (TextView) itemView.findViewById(R.id.user_name);
        holder.postTimeView = (TextView) itemView.findViewById(R.id.post_time);
        holder.singleLayout = (LinearLayout) itemView.findViewById(R.id.linear_tosingle);
        holder.artworkView = (ImageView) itemView.findViewById(R.id.artwork);
        holder.artworkView.setOnClickListener(holder);
        holder.playView = (ImageView) itemView.findViewById(R.id.play);
        holder.playView.setOnClickListener(holder);
        holder.titleView = (TextView) itemView.findViewById(R.id.title);
        holder.artistView = (TextView) itemView.findViewById(R.id.artist);
        holder.listenedView = (TextView) itemView.findViewById(R.id.total_listened);
        holder.lovedView = (TextView) itemView.findViewById(R.id.total_loved);
        holder.lovedView.setOnClickListener(holder);
        holder.sharedView = (TextView) itemView.findViewById(R.id.total_shared);
        holder.sharedView.setOnClickListener(holder);
        holder.commentView = (TextView) itemView.findViewById(R.id.total_comment);
        holder.contentView = (TextView) itemView.findViewById(R.id.content);
        itemView.setTag(holder);
        return itemView;
    }

    private void bindItemView(View itemView, Context context, int position) {
        // A new row listener is made on every bind, so it carries the current position rather than
        // the one a recycled view showed before.
        itemView.setOnClickListener(new TopicClickListener(this, position));
        OrmTopic topic = topics.get(position);
        TopicViewHolder holder = (TopicViewHolder) itemView.getTag();
        holder.position = position;
        holder.userNameView.setText(topic.getUserName());
        holder.userNameView.setOnClickListener(holder);
        // The user name, single-track area and comment count also get the holder as click listener
        // here, on every bind, rather than once at inflation.
        holder.postTimeView.setText(SocialDataParser.formatRelativeTime(context, topic.getPostTime()));

        holder.singleLayout.setOnClickListener(holder);

        holder.titleView.setText(topic.getTitle());
        holder.artistView.setText(topic.getArtist());
        holder.listenedView.setText(topic.getTotalListened() + "");
        int totalLoved = topic.getTotalLoved();
        // A zero count shows a label string instead of "0"; any other count goes through
        // formatCount.
        if (totalLoved == 0) {
            holder.lovedView.setText(R.string.support);
        } else {
            holder.lovedView.setText(SocialDataParser.formatCount(totalLoved));
        }
        // The like icon sits left of the count and follows isLoved on every bind, so a recycled
        // view never keeps another topic's state.
        holder.lovedView.setCompoundDrawablesWithIntrinsicBounds(topic.isLoved() ? R.drawable.topic_loved_yes : R.drawable.topic_loved_no,0,0,0);
        int totalShared = topic.getTotalShared();
        if(totalShared == 0){
            holder.sharedView.setText(R.string.hall_share_title);
        }else{
            holder.sharedView.setText(SocialDataParser.formatCount(totalShared));
        }
        // Shows the pause icon only when the player is playing and both the track's topic and music
        // IDs match this topic's IDs. If anything throws, the trace is printed and the icon keeps
        // whatever this view showed last.
        try {
            MusicTrack track = AppMRadar.getInstance().getPlayer().getCurrentTrack();
            if (AppMRadar.getInstance().getPlayer().isPlaying()
                    && track.getTopicId().equals(topic.getTopicID()) && track.getMusicId().equals(topic.getMusicID())) {
                holder.playView.setImageResource(R.drawable.topic_pause);
            } else {
                holder.playView.setImageResource(R.drawable.topic_play);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The artwork address is built from the topic's music ID, so topics with the same music ID
        // show the same image.
        String artworkUrl = "http://music.api.example/apptest/v2.php/image/get_album?size=mid&md5="+topic.getMusicID();
        AppMRadar.getInstance().getImageLoader().displayImage(holder.artworkView, artworkUrl, true);

        AppMRadar.getInstance().getImageLoader().displayImage(holder.iconView, topic.getIconUrl(), false);

        holder.commentView.setOnClickListener(holder);
        int totalComments = topic.getTotalComments();
        if(totalComments == 0){
            holder.commentView.setText(R.string.comment);
        }else{
            holder.commentView.setText(SocialDataParser.formatCount(totalComments));
        }

        // Visibility is set in both branches because a recycled view may still be hidden from an
        // earlier topic without content.
        if (TextUtils.isEmpty(topic.getContent())) {
            holder.contentView.setVisibility(View.GONE);
        } else {
            holder.contentView.setVisibility(View.VISIBLE);
            holder.contentView.setText(topic.getContent());
        }
    }

    public void setFeedClickListener(TopicListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Object getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ID is just the position, so it changes whenever earlier topics are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are only inflated when nothing can be recycled, and the selectable background is
        // set at that moment; mode is fixed for the adapter, so recycled views already carry it.
        if (convertView == null) {
            convertView = createItemView(context, parent);
            // mode 2: items are selectable and react to long presses
            if (mode == 2) {
                convertView.setBackgroundResource(R.drawable.sel_list_item);
            }
        }
        if (mode == 2) {
            // Set again on every bind so the long press acts on the row the view now shows.
            convertView.setOnLongClickListener(new TopicLongClickListener(this, position));
        }
        bindItemView(convertView, context, position);
        return convertView;
    }
}
