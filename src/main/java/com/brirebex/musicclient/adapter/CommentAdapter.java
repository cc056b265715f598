/*
 * Feeds a list view with comment rows. getView inflates a row through createView only when no
 * recycled view is given, then bindView fills it from the comment at that position. Each row's
 * CommentHolder is stored as the view tag and keeps the row's current position. That lets the
 * holder's avatar click look the comment up in this adapter's list and report it through the
 * listener given to setListener.
 */
package com.brirebex.musicclient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirebex.musicclient.AppMRadar;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.orm.social.OrmComment;
import com.brirebex.musicclient.widget.RoundImageView;
import com.brirebex.musicclient.widget.SocialDataParser;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {
    private Context context;
    /**
     * Package-visible so CommentHolder can read the comment under a clicked avatar. The list is
     * kept by reference as passed, so getCount follows later changes to it.
     */
    ArrayList<OrmComment> comments;
    /**
     * Null until setListener is called; CommentHolder checks for null before calling it.
     */
    CommentClickListener listener;

    public CommentAdapter(Context context, ArrayList<OrmComment> comments) {
        this.context = context;
        this.comments = comments;
    }

    public View createView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_square_comment, null);
        CommentHolder holder = new CommentHolder(this);
        holder.icon = (RoundImageView) view.findViewById(R.id.user_icon);
        // The holder itself handles avatar clicks, so the listener is attached once per inflated
        // row and follows the row through recycling by way of holder.position.
        holder.icon.setOnClickListener(holder);
        holder.userName = (TextView) view.findViewById(R.id.user_name);
        holder.content = (TextView) view.findViewById(R.id.content);
        holder.time = (TextView) view.findViewById(R.id.time);
        holder.replyView = (TextView) view.findViewById(R.id.tv_reply);
        view.setTag(holder);
        return view;
    }

    public void bindView(View view, int position) {
        OrmComment comment = comments.get(position);
        CommentHolder holder = (CommentHolder) view.getTag();
        // Must be refreshed on every bind because recycled rows reuse the holder; otherwise a
        // click would report the comment the row showed before.
        holder.position = position;
        AppMRadar.getInstance().getImageLoader().displayImage(holder.icon, comment.getIconUrl(), false);
        holder.userName.setText(comment.getUserName());
        holder.content.setText(comment.getContent());
        holder.time.setText(SocialDataParser.formatRelativeTime(context, comment.getPostTime()));
        // A non-empty puid marks the comment as a reply. The reply line then shows the string
        // resource with every "%" in it replaced by the parent nickname; an empty or null puid
        // hides the line entirely.
        if (!TextUtils.isEmpty(comment.getPuid())) {
            holder.replyView.setVisibility(View.VISIBLE);
            holder.replyView.setText(context.getResources().getString(
                    R.string.helpinfo_reply).replace("%",
                    comment.getPnickname()));
        } else {
            holder.replyView.setVisibility(View.GONE);
        }
    }

    public void setListener(CommentClickListener clickListener) {
        listener = clickListener;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Object row = view;
        if (row == null) {
            row = createView(context, parent);
        }
        bindView(((View) (row)), position);
        return ((View) (row));
    }
}
