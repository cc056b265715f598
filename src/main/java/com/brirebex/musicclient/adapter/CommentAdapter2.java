/*
 * Fills a list with the comments on one help post, inflating item_help_comment rows and caching
 * their views in a CommentViewHolder stored as the row tag. Each row shows avatar, nickname,
 * relative post time and text, plus a "reply to" line when the comment answers another user. An
 * adoption badge appears when the post's status is "2" and its adopt id matches the comment's id.
 * Avatar clicks go through the holder to the listener set with setListener.
 */
package com.brirebex.musicclient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirebex.musicclient.AppMRadar;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.orm.social.OrmHelpComment;
import com.brirebex.musicclient.orm.social.OrmUserHelp;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.util.UserSession;
import com.brirebex.musicclient.widget.RoundImageView;
import com.brirebex.musicclient.widget.SocialDataParser;

import java.util.List;

/**
 * Adapter for the comments of a user help post
 */
public class CommentAdapter2 extends BaseAdapter {
    private List<OrmHelpComment> comments;

    private OrmUserHelp userHelp;

    private Context context;

    /**
     * Read by CommentViewHolder on each click; until setListener is called it stays null and
     * clicks are ignored.
     */
    CommentClickListener2 listener;

    public CommentAdapter2(Context context, List<OrmHelpComment> comments,
            OrmUserHelp data) {
        this.context = context;
        this.comments = comments;
        this.userHelp = data;
    }

    public void setListener(CommentClickListener2 listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null, so callers read comments from the list passed to the constructor rather
        // than through the adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_help_comment, null);
            holder = new CommentViewHolder(this);
            holder.avatar = (RoundImageView) convertView
                    .findViewById(R.id.iv_user);
            holder.contentView = (TextView) convertView
                    .findViewById(R.id.tv_content);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.timeView = (TextView) convertView
                    .findViewById(R.id.tv_posttime);
            holder.replyView = (TextView) convertView
                    .findViewById(R.id.tv_reply);
            holder.adoptionBadge = (ImageView) convertView
                    .findViewById(R.id.iv_adoption);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }
        // The position is rewritten on every bind because a recycled holder still carries the row
        // it showed before.
        holder.position = position;
        AppMRadar.getInstance().getImageLoader().displayImage(holder.avatar,
                comments.get(position).getUser_photourl(),false);
        // A non-empty replied-to uid marks a reply: the "%" in the helpinfo_reply string is
        // swapped for the replied-to nickname; otherwise the line is set to GONE so it takes no
        // space.
        if (!TextUtils.isEmpty(comments.get(position).getPuser_uid())) {
            holder.replyView.setVisibility(View.VISIBLE);
            holder.replyView
                    .setText(context
                            .getResources()
                            .getString(R.string.helpinfo_reply)
                            .replace("%",
                                    comments.get(position).getPuser_nickname()));
        } else {
            holder.replyView.setVisibility(View.GONE);
        }
        if (userHelp.getStatus().equals("2")
                && comments.get(position).getId()
                        .equals(userHelp.getAdopt_id())) {
            // The badge drawable follows the device locale, picking the Chinese or the English
            // image.
            if (ToastUtil.isChineseLocale(context)) {
                holder.adoptionBadge
                        .setBackgroundResource(R.drawable.userhelp_solve);
            } else {
                holder.adoptionBadge
                        .setBackgroundResource(R.drawable.userhelp_solve_en);
            }

            holder.adoptionBadge.setVisibility(View.VISIBLE);
        } else {
            holder.adoptionBadge.setVisibility(View.GONE);
        }
        holder.nameView.setText(comments.get(position).getUser_nickname());
        // The comment time is scaled by 1000 before formatting, e.g. 90 becomes 90000; the long
        // literal keeps the multiplication in long arithmetic.
        holder.timeView.setText(SocialDataParser.formatRelativeTime(context,
                comments.get(position).getTime() * 1000L));
        holder.contentView.setText(comments.get(position).getText());

        if (userHelp.getUid().equals(UserSession.uid)
                && !TextUtils.isEmpty(UserSession.uid)
                && userHelp.getStatus().equals("2")) {
        } else {
        }

        // Both the avatar and the reply text route clicks to the holder, whose onClick decides by
        // view id which click reaches the listener.
        holder.avatar.setOnClickListener(holder);
        holder.replyView.setOnClickListener(holder);

        return convertView;
    }

}
