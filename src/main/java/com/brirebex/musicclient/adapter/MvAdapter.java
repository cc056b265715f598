/*
 * Shows music videos from a list of MvInfo: the title comes from the first value and the artist
 * from the second. The cover is handed to the app image loader with the third value. Rows are
 * recycled through an MvViewHolder tag, so every bind rewrites all shown values.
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
import com.brirebex.musicclient.api.MvInfo;
import com.brirebex.musicclient.util.ToastUtil;

import java.util.List;

public class MvAdapter extends BaseAdapter {
    private Context context;
    private List<MvInfo> items;

    public MvAdapter(Context context, List<MvInfo> items) {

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
        // 重复利用view
        MvViewHolder holder;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_mv, null);
            holder = new MvViewHolder(this);
            holder.artist = (TextView) view.findViewById(R.id.tv_artist);
            holder.title = (TextView) view.findViewById(R.id.tv_title);
            holder.country = (ImageView) view.findViewById(R.id.iv_country);
            holder.cover = (ImageView) view.findViewById(R.id.iv_cover);
            view.setTag(holder);
        } else {
            holder = (MvViewHolder) view.getTag();
        }
        holder.title.setText(items.get(position).getFirst());
        holder.artist.setText(items.get(position).getSecond());
        // The cover's background drawable depends on whether ToastUtil reports the device as in
        // China. It is set on every bind so a recycled row never keeps the other region's
        // drawable.
        boolean isInChina = ToastUtil.isInChina(context);
        if (isInChina) {
            holder.cover.setBackgroundResource(R.drawable.mv_yinyuetai);
        } else {
            holder.cover.setBackgroundResource(R.drawable.mv_youtubu);
        }

        // display() is called on every bind with this row's own third value, so a recycled cover
        // is asked for the new row's image.
        AppMRadar.getInstance().getImageLoader().display(holder.cover, items.get(position).getThird(), false);
        return view;

    }
}
