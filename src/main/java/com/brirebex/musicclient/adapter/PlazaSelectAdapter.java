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
import com.brirebex.musicclient.api.PlazaBottomMVItem;

import java.util.List;

public class PlazaSelectAdapter extends BaseAdapter {

	private Context context;
	private List<PlazaBottomMVItem> items;
	

	public PlazaSelectAdapter(Context context, List<PlazaBottomMVItem> items) {
		super();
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

		PlazaSelectHolder holder;

		if (convertView == null) {
			holder = new PlazaSelectHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.plaza_select_item_grid, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.plaza_bottom_bg);
			holder.title = (TextView) convertView.findViewById(R.id.item_title);
			convertView.setTag(holder);
		} else {
			holder = (PlazaSelectHolder) convertView.getTag();
		}

		// Every entry needs a non-empty nested item list, because get(0) is read without a size
		// check.
		PlazaBottomMVItem mvItem = items.get(position);
		// The image loader receives the subtitle field, not the title.
		AppMRadar.getInstance().getImageLoader().displayImage(holder.icon, mvItem.getJsonp().getItems().get(0).getSubtitle(), false);
		holder.title.setText(mvItem.getJsonp().getItems().get(0).getTitle());
		// Visibility is reset on every bind because recycled views keep their previous state.
		convertView.setVisibility(View.VISIBLE);

		return convertView;
	}

}
