/*
 * Plain holder for a song row's views, from the avatar and cover to the time, duration and
 * progress widgets, plus a position. It keeps no adapter reference and has no logic.
 */
package com.brirebex.musicclient.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirebex.musicclient.widget.RoundImageView;

public class SongViewHolder {
    public RelativeLayout container;
    public RoundImageView avatar;
    public TextView title;
    public TextView subtitle;
    public ImageView cover;
    public TextView artist;
    ImageView badge;
    LinearLayout footer;
    public TextView timeText;
    public TextView duration;
    public ProgressBar progressBar;
    public int position;
}
