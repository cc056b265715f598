/*
 * Toggles one song menu's selection in edit mode, updating the adapter's selected map and the
 * check image together.
 */
package com.brirebex.musicclient.adapter;

import android.view.View;
import android.widget.ImageView;

import com.brirebex.musicclient.AppMRadar;
import com.brirebex.musicclient.R;

/**
 * @Description 歌单编辑checkbox的事件
 */

class SongMenuCheckListener implements View.OnClickListener {
	final SongMenuAdapter adapter;
	private final int position;
	private final ImageView checkView;

	SongMenuCheckListener(SongMenuAdapter adapter, int position, ImageView view) {
		this.adapter = adapter;
		this.position = position;
		this.checkView = view;
	}

	@Override
	public void onClick(View v) {
		// A present key means the row is checked, so a tap removes it. Otherwise the menu's _id is
		// stored under the position; for example, tapping position 2 of a menu with id 15 stores 2
		// to 15.
		if (adapter.selected.get(position, -1) != -1) {
			adapter.selected.delete(position);
			checkView.setBackgroundDrawable(AppMRadar.getInstance().getDrawable(adapter.context, 
					R.drawable.common_list_check_nor));
		} else {
			int id = adapter.items.get(position).get_id();
			adapter.selected.put(position, id);
			checkView.setBackgroundDrawable(AppMRadar.getInstance().getDrawable(adapter.context, 
					R.drawable.common_list_check_pre));
		}
	}
}
