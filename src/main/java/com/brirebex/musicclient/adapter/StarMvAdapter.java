/*
 * Shows music-video items from a list of PlazaNoFaxationItem. Each row has a cover loaded from the
 * item's subtitle, a title, and a play-time line built from its icon value. When the device is
 * offline or the list is empty, getView returns a hidden placeholder row in place of the item
 * view.
 */
package com.brirebex.musicclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirebex.musicclient.AppMRadar;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.api.PlazaNoFaxationItem;
import com.brirebex.musicclient.util.NetworkUtils;

import java.util.List;

public class StarMvAdapter extends BaseAdapter {
    private Context context;
    private String category;
    private List<PlazaNoFaxationItem> items;

    public StarMvAdapter(Context context, List<PlazaNoFaxationItem> items) {
        this.context = context;
        this.items = items;
        this.category = category;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StarMvViewHolder holder;
        View view;
        // Reuse also needs the tag to be a StarMvViewHolder, so a recycled placeholder row, which
        // has no tag, is replaced by a fresh inflation.
        if (convertView == null || !(convertView.getTag() instanceof StarMvViewHolder)) {
            holder = new StarMvViewHolder(this);
            view = LayoutInflater.from(context).inflate(R.layout.item_star_mv, null);
            holder.cover = (ImageView) view.findViewById(R.id.star_item_img_album);
            holder.title = (TextView) view.findViewById(R.id.tv_airt_title);
            holder.duration = (TextView) view.findViewById(R.id.mv_time);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (StarMvViewHolder) view.getTag();
        }
        // The artist label in item_star_mv is hidden on every bind.
        view.findViewById(R.id.tv_artist).setVisibility(View.GONE);
        // The placeholder is inflated on every call, even when the item view is returned.
        View tipView = LayoutInflater.from(context).inflate(R.layout.plaza_bottom_empty, null);
        tipView.setVisibility(View.GONE);
        if (!NetworkUtils.isConnected(context)) {
            return tipView;
        }
        if (items.size() < 1) {
            return tipView;
        }
        PlazaNoFaxationItem item = items.get(position);
        AppMRadar.getInstance().getImageLoader().display(holder.cover, item.getSubtitle(), false);
        holder.title.setText(item.getTitle());
        // The label is a fixed Chinese prefix followed by the item's icon value.
        holder.duration.setText("播放时长：" + item.getIcon());
        return view;
    }

}
