/*
 * Adapts the list it is given, kept by reference, so changes the owner makes to that list show
 * after notifyDataSetChanged; each cell is bound from the AppDownloadInfo at its position.
 */
package com.brirebex.musicclient.recommend.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirebex.musicclient.R;

import java.util.ArrayList;

/**
 * One-row grid of recommended apps on the settings screen: each cell shows the app's bundled
 * icon and its name. Taps are handled by the grid's item click listener.
 */
public class RecommendGridAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<AppDownloadInfo> apps;

	public RecommendGridAdapter(Context context, ArrayList<AppDownloadInfo> apps) {
		this.context = context;
		this.apps = apps;
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id, since the apps carry no numeric key.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new cell is inflated and its two views are looked up once and stored as its tag; a
		// recycled cell takes them from its tag without searching again.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_more_gridview, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_function);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AppDownloadInfo info = apps.get(position);
		// The icon comes only from the bundled resource id; picUrl is not loaded here.
		holder.icon.setImageResource(info.getIconRes());
		holder.name.setText(info.getName());
		return convertView;
	}

	private static class ViewHolder {
		ImageView icon;
		TextView name;
	}
}
