package com.brirebex.musicclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirebex.musicclient.R;
import com.brirebex.musicclient.api.RankListParser;

import java.util.List;

public class RankListAdapter extends BaseAdapter {

	private Context context;
	private List<RankListParser> items;
	

	public RankListAdapter(Context context, List<RankListParser> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Ranks start at one and are padded to two digits below ten: position 0 shows 01, position 3
	 * shows 04 and position 9 shows 10. The first three positions use colour 0xffDA251C and every
	 * later one uses 0xfff8f8f8.
	 */
	private void bindItem(RankListHolder holder, int position, View view) {
		int pos = position + 1;
		if (position < 9) {
			if(position < 3)
			{
				holder.number.setTextColor(0xffDA251C);
			}
			else
			{
				holder.number.setTextColor(0xfff8f8f8);
			}
			holder.number.setText("0" + pos);
		} else {
		holder.number.setText(pos + "");
			holder.number.setTextColor(0xfff8f8f8);
		}
		holder.artist.setText(items.get(position).getArtist());

		holder.title.setText(items.get(position).getTitle());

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

		RankListHolder holder;
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(R.layout.item_ranklist_new, null);
			holder = new RankListHolder(this);
			holder.artist = (TextView) convertView.findViewById(R.id.tv_artist);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.number = (TextView) convertView.findViewById(R.id.tv_num);

			convertView.setTag(holder);

		} else {
			holder = (RankListHolder) convertView.getTag();
		}
		// The holder's views are fully rewritten on each bind, including the number colour, so
		// recycled rows keep no stale colour.
		bindItem(holder, position, convertView);
		return convertView;
	}
}
