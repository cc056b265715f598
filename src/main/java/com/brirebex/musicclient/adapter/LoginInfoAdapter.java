/*
 * Lists TagInfo entries, each row showing the entry's second value and a delete button. The list
 * is shared by reference, and LoginInfoRemoveListener edits it in place.
 */
package com.brirebex.musicclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.brirebex.musicclient.R;
import com.brirebex.musicclient.api.TagInfo;

import java.util.List;

public class LoginInfoAdapter extends BaseAdapter {
    /**
     * Package-private so LoginInfoRemoveListener can remove entries directly.
     */
    List<TagInfo> items;
    private Context context;

    public LoginInfoAdapter(Context context, List<TagInfo> items) {

        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 重复利用view
        LoginInfoViewHolder holder;
        View view = convertView;
        // Only fresh rows are inflated; reused rows arrive with their LoginInfoViewHolder tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_logininfo_type, null);
            holder = new LoginInfoViewHolder(this);
            holder.text = (TextView) view.findViewById(R.id.item_text_type);
            holder.deleteButton = (Button) view.findViewById(R.id.item_img_del);
            view.setTag(holder);
        } else {
            holder = (LoginInfoViewHolder) view.getTag();
        }
        holder.text.setText(items.get(position).getSecond());
        // A new listener is made on each bind so it holds the current position. After a removal,
        // notifyDataSetChanged rebinds the rows, so each button gets its updated index.
        holder.deleteButton.setOnClickListener(new LoginInfoRemoveListener(this, position));

        return view;

    }

}
