/*
 * Fills a grid of function tiles from a list of FunctionItem. Each cell inflates
 * item_more_gridview only once and caches its icon and label in a FunctionGridViewHolder stored as
 * the view's tag. Each bind sets the tile's image, label and click handler from the item at that
 * position.
 */
package com.brirebex.musicclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirebex.musicclient.R;
import com.brirebex.musicclient.api.FunctionItem;
import com.brirebex.musicclient.util.ToastUtil;

import java.util.List;

public class FunctionGridAdapter extends BaseAdapter {
    private Context context;
    private List<FunctionItem> items;

    public FunctionGridAdapter(Context context, List<FunctionItem> items) {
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
        FunctionGridViewHolder holder;
        // A non-null convertView was made by this adapter earlier, so its tag is a
        // FunctionGridViewHolder.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_more_gridview, null);
            holder = new FunctionGridViewHolder(this);
            holder.icon = (ImageView) view.findViewById(R.id.iv_function);
            holder.name = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(holder);
        } else {
            holder = (FunctionGridViewHolder) view.getTag();
        }
        // getPrimaryValue() is used as a drawable resource id.
        holder.icon.setBackgroundResource(items.get(position).getPrimaryValue());
        holder.name.setText(ToastUtil.resolveText(context, items.get(position).getSecondaryValue()));
        // The listener is set again on every bind so a recycled icon never keeps the previous
        // item's action.
        holder.icon.setOnClickListener(items.get(position).getClickListener());

        return view;

    }
}
