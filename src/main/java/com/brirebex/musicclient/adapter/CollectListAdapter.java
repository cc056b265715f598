/*
 * Binds CollectItem entries to collect_item rows showing an avatar, the nickname and a relative
 * time, keeping the found views in a holder stored as the row's tag so recycled rows skip the
 * lookups.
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
import com.brirebex.musicclient.model.CollectItem;
import com.brirebex.musicclient.widget.SocialDataParser;

import java.util.List;

public class CollectListAdapter extends BaseAdapter {

    Context context;

    private List<CollectItem> items;

    public CollectListAdapter(Context context, List<CollectItem> items) {
        this.context = context;
        this.items = items;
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

        ItemViewHolder2 holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.collect_item, parent, false);
            holder = new ItemViewHolder2(this);
            // The holder's title and artist fields hold the name and time views; artist is the one
            // that shows the formatted time.
            holder.cover = (ImageView) convertView.findViewById(R.id.user);
            holder.title = (TextView) convertView.findViewById(R.id.name);
            holder.artist = (TextView) convertView.findViewById(R.id.time);

            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder2) convertView.getTag();
        }

        CollectItem item = items.get(position);

        holder.title.setText(item.nickname);
        // The cover's tag is reset to the current item on every bind so a recycled row never
        // carries the previous item's tag.
        holder.cover.setTag(item);
        holder.cover.setOnClickListener(new TagPlayClickListener(this));

        // A null or empty photo URL shows the default icon, which also replaces any image left by
        // a recycled row.
        if (TextUtils.isEmpty(item.photoUrl)) {
            holder.cover.setImageResource(R.drawable.user_icon);
        } else {
            AppMRadar.getInstance().getImageLoader().displayImage(holder.cover, item.photoUrl, false);
        }

        // item.time is passed to formatRelativeTime unchanged.
        holder.artist.setText(SocialDataParser.formatRelativeTime(context, item.time));

        return convertView;
    }

}
