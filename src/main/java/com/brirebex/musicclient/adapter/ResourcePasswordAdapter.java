/*
 * Lists ResoucePassword records as rows, each showing a resource name and its password text.
 * getView inflates a row only when no recycled view is offered and keeps a
 * ResourcePasswordViewHolder in the tag. It then hands the holder to bindView, which fills both
 * text views from the item at the given position.
 */
package com.brirebex.musicclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirebex.musicclient.R;
import com.brirebex.musicclient.orm.social.ResoucePassword;

import java.util.List;

public class ResourcePasswordAdapter extends BaseAdapter {
	private Context context;
	private List<ResoucePassword> items;

	public ResourcePasswordAdapter(Context context, List<ResoucePassword> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * @Description 绑定数据对象
	 * @Param holder,数据绑定对象,position,位置索引.
	 * @return none
	 */
	private void bindView(ResourcePasswordViewHolder holder, int position,
			View view) {
		// Both fields are set on every bind so a recycled row never keeps text from another
		// record.
		holder.name.setText(items.get(position).getName());
		holder.passwd.setText(items.get(position).getPasswd());
		
		
		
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
		ResourcePasswordViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.resources_list, null);
			holder = new ResourcePasswordViewHolder(this);
			holder.name = (TextView) convertView.findViewById(R.id.tv_re_name);
			holder.passwd = (TextView) convertView.findViewById(R.id.tv_re_passwd);
			convertView.setTag(holder);
		} else {
			holder = (ResourcePasswordViewHolder) convertView.getTag();
		}
		
		// Binding runs for both new and recycled rows, once the holder has been resolved.
		bindView(holder, position, convertView);

		return convertView;
	}

}
