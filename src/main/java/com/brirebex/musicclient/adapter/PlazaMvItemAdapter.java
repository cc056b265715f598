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
import com.brirebex.musicclient.util.NetworkUtils;

import java.util.List;

public class PlazaMvItemAdapter extends BaseAdapter {

	private Context context;
	private List<PlazaBottomMVItem> items;
	private int offlineState;

	public PlazaMvItemAdapter(Context context, List<PlazaBottomMVItem> items) {
		super();
		this.context = context;
		this.items = items;
		if (!NetworkUtils.isNetworkAvailable(context)) {
			offlineState = 1;
		} else {
			offlineState = 0;
		}
	}

	@Override
	public int getCount() {

		// The list must not be null here, because size() is called on it before any null check in
		// getView.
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

		PlazaMvItemHolder holder;

		// A new cell is inflated once and keeps its views in a PlazaMvItemHolder tag, which
		// recycled cells reuse.
		if (convertView == null) {
			holder = new PlazaMvItemHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.plaza_bottom_item_grid_mv, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.plaza_bottom_bg);
			holder.title = (TextView) convertView.findViewById(R.id.item_title);
			holder.count = (TextView) convertView.findViewById(R.id.item_num);
			convertView.setTag(holder);
		} else {
			holder = (PlazaMvItemHolder) convertView.getTag();
		}

		LayoutInflater.from(context).inflate(R.layout.plaza_bottom_empty, null).setVisibility(View.GONE);
		// Returning a GONE view keeps the cell count the same while showing nothing, for example
		// when there is no connection.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			convertView.setVisibility(View.GONE);
			return convertView;
		}
		if (items == null) {
			convertView.setVisibility(View.GONE);
			return convertView;
		} else {
			offlineState = 0;
		}

		if (items.size() == 0) {
			convertView.setVisibility(View.GONE);
			return convertView;
		}

		PlazaBottomMVItem mvItem = items.get(position);
		AppMRadar.getInstance().getImageLoader().displayImage(holder.icon, mvItem.getImage(), false);

		holder.title.setText(mvItem.getTitle());
		// The count is the size of the entry's nested item list; for example, 4 nested items show
		// 4 followed by the fixed suffix.
		holder.count.setText(mvItem.getJsonp().getItems().size() + "个视频");
		convertView.setVisibility(View.VISIBLE);

		return convertView;
	}

}
