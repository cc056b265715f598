package com.brirebex.musicclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brirebex.musicclient.FragmentPlazaMV;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.api.PlazaBottomMVItem;
import com.brirebex.musicclient.util.NetworkUtils;
import com.brirebex.musicclient.widget.GridViewInParentView;

import java.util.List;

public class PlazaMvGridAdapter extends BaseAdapter {

	private Context context;
	private List<PlazaBottomMVItem> items;
	private int offlineState;
	FragmentPlazaMV fragment;

	public PlazaMvGridAdapter(Context context, List<PlazaBottomMVItem> items) {
		super();
		this.context = context;
		this.items = items;
		if (!NetworkUtils.isNetworkAvailable(context)) {
			offlineState = 1;
		} else {
			offlineState = 0;
		}

	}

	/**
	 * Replaces the list, but the grid only sees it the next time getView runs, because the inner
	 * adapter is built there.
	 */
	public void setItems(List<PlazaBottomMVItem> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		// There is always one row, because the inner grid draws the whole list.
		return 1;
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

		convertView = LayoutInflater.from(context).inflate(R.layout.plaza_bottom_item_mv, null);
		GridViewInParentView plazaMvItem = (GridViewInParentView) convertView.findViewById(R.id.gv);
		plazaMvItem.setAdapter(new PlazaMvItemAdapter(context, items));

		plazaMvItem.setOnItemClickListener(new PlazaMvItemClickListener(this));

		return convertView;
	}

}
