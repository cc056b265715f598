package com.brirebex.musicclient.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirebex.musicclient.widget.RoundImageView;

/**
 * Holds the views of one help row (layout item_hall_userhelp).
 * UserHelpAdapter fills the first set of names; ActivityHelpInfo fills the same views
 * of its header row under the second set. progressBar, playLayout and moreLayout are shared.
 */
public class UserHelpViewHolder {
    // UserHelpAdapter
    public RoundImageView avatar;
    public ImageView playAnim;
    public ImageView adoptionIcon;
    public TextView nameText;
    public TextView postTimeText;
    public TextView durationText;
    public TextView contentText;
    public TextView commentsText;
    public TextView typeButton;
    public ImageView moreIcon;
    public RelativeLayout bottomLayout;

    // ActivityHelpInfo
    public RoundImageView avatarView;
    public ImageView playAnimView;
    public ImageView adoptionView;
    public TextView nameView;
    public TextView timeView;
    public TextView durationView;
    public TextView contentView;
    public TextView commentsView;
    public TextView typeView;

    // both
    public ProgressBar progressBar;
    public RelativeLayout playLayout;
    public LinearLayout moreLayout;

    /** Row position in the list; the playing row is recognised by it. */
    public int position;
}
