/*
 * Lists candidate tracks as similarity-percentage circles, highlighting one selected index.
 * setSelected stores the index and triggers a redraw; getView then styles every cell. The selected
 * cell gets white text, circle type 1 and a shared scale animation, and all others are reset to
 * black text, type 0 and no animation.
 */
package com.brirebex.musicclient.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brirebex.musicclient.R;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.widget.FuzzyCircleView;

public class FuzzyAdapter extends BaseAdapter {
    private BelletoMusicTrack[] tracks;

    private Context context;

    /**
     * Starts at 0, so the first track is highlighted until setSelected is called.
     */
    private int selected;

    private Animation fuzzyAnim;

    public FuzzyAdapter(Context context, BelletoMusicTrack[] tracks) {
        this.context = context;
        this.tracks = tracks;
        // One animation instance is shared by whichever view is selected; fill-after keeps that
        // view in the animation's end state instead of snapping back.
        this.fuzzyAnim = AnimationUtils.loadAnimation(context,
                R.anim.fuzzy_view_anim_big);
        fuzzyAnim.setFillAfter(true);
    }

    public void setSelected(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tracks.length;
    }

    @Override
    public Object getItem(int position) {
        return tracks[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FuzzyViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_fuzzygv, null);
            holder = new FuzzyViewHolder(this);
            holder.frame = (FrameLayout) convertView.findViewById(R.id.frame);
            holder.label = (TextView) convertView
                    .findViewById(R.id.fuzzy_item_tv);
            holder.fuzzyView = (FuzzyCircleView) convertView
                    .findViewById(R.id.fuzzyview);
            convertView.setTag(holder);
        } else {
            holder = (FuzzyViewHolder) convertView.getTag();
        }
        // Similarity is scaled to a whole percent by truncation, e.g. 0.876 becomes "87".
        holder.label.setText(((int) (tracks[position].getSimilarity() * 100.0)) + "");
        if (position != selected) {
            holder.label.setTextColor(Color.BLACK);
            holder.fuzzyView.setType(0);
            // A recycled view may still carry the animation from a previously selected cell, so it
            // is cleared explicitly.
            holder.fuzzyView.clearAnimation();
        } else {
            holder.label.setTextColor(Color.WHITE);
            holder.fuzzyView.setType(1);
            holder.fuzzyView.startAnimation(fuzzyAnim);
        }
        return convertView;
    }
}
