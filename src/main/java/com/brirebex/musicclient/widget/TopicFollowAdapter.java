/*
 * Supplies topic rows to an AdapterView from a list of OrmTopic. The constructor drops topics with
 * no title. getView inflates a row once and then rebinds it for each position, and bindItemView
 * fills in the text, counts, play icon and images. Each row's TopicItemView holder is stored as
 * the view's tag and handles clicks on its child views, reporting them to the TopicActionListener
 * set through setListener, while a click on the whole row opens the feed screen through
 * HallTopicClickListener. In mode 2, rows also get a selectable background and long-press
 * handling.
 */
package com.brirebex.musicclient.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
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
import com.brirebex.musicclient.util.TopicHelper;

import java.util.List;

public class TopicFollowAdapter extends BaseAdapter {
    final private int viewTypeDefault = 0;
    final private int viewTypeAlt = 1;
    final private int viewTypeSpecial = 2;

    private int flag = 0;
    private TopicHelper helper = new TopicHelper();
    /**
     * Read at click time by TopicItemView and HallTopicLongClickListener; while it is null, row
     * actions do nothing.
     */
    TopicActionListener listener;

    Context context;
    /**
     * The listener classes in this package index this list directly, so their positions must refer
     * to the list as it stands after filtering.
     */
    List<? extends OrmTopic> topics;

    /**
     * Only the value 2 changes behaviour, and only in getView.
     */
    private int mode;

    public TopicFollowAdapter(Context context, List<? extends OrmTopic> topics, int mode) {
        this.context = context;
        this.topics = topics;
        this.mode = mode;
        Log.e("数据的长度", topics.size()+"--------------");
        // Walks backwards so that removing index i leaves the lower, not yet visited indices in
        // place; for titles ["a", "", ""] it removes index 2, then index 1. Removal happens on the
        // caller's own list, so that list must support remove.
        for (int i = topics.size()-1; i >= 0; i--) {
            if (TextUtils.isEmpty(topics.get(i).getTitle())) {
                topics.remove(i);
            }
        }
    }

    private View createItemView(Context context, ViewGroup parent, int position) {
        // Inflated with attachToRoot false because the AdapterView adds the row to itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_hall_topic, parent, false);
        // Here the holder is attached only to views whose handler never changes; the user name,
        // the single-track area and the comment view get their listener again on every bind.
        TopicItemView holder = new TopicItemView(this);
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
        // bindItemView reads the holder back from this tag, so the tag must be set before the
        // first bind.
        itemView.setTag(holder);
        return itemView;
    }

    private void bindItemView(View itemView, Context context, int position) {
        // A new listener is made on every bind because a recycled row may now show a different
        // position.
        itemView.setOnClickListener(new HallTopicClickListener(this, position));
        OrmTopic topic = topics.get(position);
        TopicItemView holder = (TopicItemView) itemView.getTag();
        // Updated on every bind so the holder's own clicks report the row now shown, not the one
        // it was created for.
        holder.position = position;
        holder.userNameView.setText(topic.getUserName());
        holder.userNameView.setOnClickListener(holder);
        holder.postTimeView.setText(SocialDataParser.formatRelativeTime(context, topic.getPostTime()));

        holder.singleLayout.setOnClickListener(holder);

        holder.titleView.setText(topic.getTitle());
        holder.artistView.setText(topic.getArtist());
        holder.listenedView.setText(topic.getTotalListened() + "");
        int totalLoved = topic.getTotalLoved();
        // A zero count shows a text label instead of a number: 0 shows the support string, while
        // 12 goes through formatCount. The share and comment counts below follow the same rule.
        if (totalLoved == 0) {
            holder.lovedView.setText(R.string.support);
        } else {
            holder.lovedView.setText(SocialDataParser.formatCount(totalLoved));
        }
        // Both branches set the drawable, so a recycled row never keeps the previous topic's loved
        // state.
        holder.lovedView.setCompoundDrawablesWithIntrinsicBounds(topic.isLoved() ? R.drawable.topic_loved_yes : R.drawable.topic_loved_no,0,0,0);
        int totalShared = topic.getTotalShared();
        if(totalShared == 0){
            holder.sharedView.setText(R.string.hall_share_title);
        }else{
            holder.sharedView.setText(SocialDataParser.formatCount(totalShared));
        }
        // Shows the pause icon only when the player is playing and both the track's topic and music
        // IDs match this topic's IDs. If anything here throws, the trace is printed and the icon
        // keeps whatever this view showed last.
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

        // The album-art address takes the topic's music ID as its md5 query value.
        String artworkUrl = "http://music.api.example/apptest/v2.php/image/get_album?size=mid&md5="+topic.getMusicID();
        Log.e("图标地址", artworkUrl);
        AppMRadar.getInstance().getImageLoader().displayImage(holder.artworkView, artworkUrl, true);

        AppMRadar.getInstance().getImageLoader().displayImage(holder.iconView, topic.getIconUrl(), false);

        holder.commentView.setOnClickListener(holder);
        int totalComments = topic.getTotalComments();
        if(totalComments == 0){
            holder.commentView.setText(R.string.comment);
        }else{
            holder.commentView.setText(SocialDataParser.formatCount(totalComments));
        }

        // Visibility is set in both branches because a recycled row may have been hidden for an
        // earlier topic with empty content.
        if (TextUtils.isEmpty(topic.getContent())) {
            holder.contentView.setVisibility(View.GONE);
        } else {
            holder.contentView.setVisibility(View.VISIBLE);
            holder.contentView.setText(topic.getContent());
        }
    }

    public void setListener(TopicActionListener listener) {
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
        // IDs follow positions rather than topics, so an ID changes meaning when the list changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 2 and 9 report type 1 and every other position reports type 0; both types are
        // built from the same layout.
        if(position==2||position==9){
            return viewTypeAlt;
        }else{
            return viewTypeDefault;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must stay one more than the largest value getItemViewType returns, which here is 1.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only new rows are inflated; a recycled convertView keeps its holder and its
            // background.
            convertView = createItemView(context, parent, position);
            // mode 2: items are selectable and react to long presses
            if (mode == 2) {
                convertView.setBackgroundResource(R.drawable.sel_list_item);
            }
        }
        if (mode == 2) {
            // Set on every call, not only on creation, so the captured position matches the row
            // being bound.
            convertView.setOnLongClickListener(new HallTopicLongClickListener(this, position));
        }

        bindItemView(convertView, context, position);

        return convertView;
    }
}
