/*
 * Holder for one list row's views and its bound position, cached so a recycled row skips repeated
 * findViewById lookups. Its public fields can be set and read by any adapter.
 */
package com.brirebex.musicclient.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirebex.musicclient.widget.RoundImageView;

public class ItemViewHolder {
    public TextView title;
    public RoundImageView avatar;
    public ImageView playAnim;
    public ProgressBar progress;
    public TextView duration;
    public TextView postTime;
    public TextView rate;
    public int position;
    public RelativeLayout container;
}
