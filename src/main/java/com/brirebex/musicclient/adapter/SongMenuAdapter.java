/*
 * Lists playlist menus with their name and song count, and switches between a browse layout and an
 * edit layout. Rows show an arrow in browse mode and a check image in edit mode; setEditMode
 * stores the flag and redraws the list. Selection lives in the shared selected map, keyed by row
 * position with the menu's _id as value. SongMenuCheckListener updates that map on taps, and
 * getView reads it to draw each check state.
 */
package com.brirebex.musicclient.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirebex.musicclient.R;
import com.brirebex.musicclient.orm.playlist.OrmSongMenu;
import com.brirebex.musicclient.orm.playlist.PlaylistHelper;
import com.brirebex.musicclient.util.ToastUtil;

import java.util.List;

public class SongMenuAdapter extends BaseAdapter {
	Context context;
	List<OrmSongMenu> items;
	/**
	 * Maps a row position to the id of the checked menu; a missing key, read back as -1, means
	 * unchecked. Keys are positions, so they follow the current order of items.
	 */
	SparseIntArray selected;
	private boolean editMode;

	public SongMenuAdapter(Context activity, List<OrmSongMenu> items) {
		this.context = activity;
		selected = new SparseIntArray(); //创建一个新的空的SparseIntArray。
		this.items = items;
	}

	public SparseIntArray getSelected() {
		return selected;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		// Redraws so every visible row swaps its arrow and check image at once.
		notifyDataSetChanged();
	}

	public boolean isEditMode() {
		return editMode;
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

	@SuppressWarnings("static-access")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SongMenuViewHolder holder = null;

		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_songmenu, null);
			holder = new SongMenuViewHolder(this);
			holder.arrow = (ImageView) convertView.findViewById(R.id.iv_jiantou);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.checkBox = (ImageView) convertView
					.findViewById(R.id.iv_check);
			convertView.setTag(holder);
		} else {
			holder = (SongMenuViewHolder) convertView.getTag();
		}
		final ImageView checkView = holder.checkBox;

		holder.name.setText(items.get(position).getName());
		// A count of 0 triggers a database count that is cached back into the item, so a menu that
		// really holds no songs is counted again on each bind.
		if (items.get(position).getNum() == 0) {
			int num = ToastUtil.getSongCount(PlaylistHelper.getHelper(context), 
					items.get(position).getKey());
			items.get(position).setNum(num);
		}

		holder.num.setText(new StringBuilder().append(items.get(position).getNum()).append(ToastUtil.getString(context, R.string.songmenu_shou)).toString());
		if (editMode) {
			holder.arrow.setVisibility(convertView.GONE);
			holder.checkBox.setVisibility(convertView.VISIBLE);
		} else {
			holder.checkBox.setVisibility(convertView.GONE);
			holder.arrow.setVisibility(convertView.VISIBLE);
		}

		// A new listener on each bind ties the tap to this row's current position and its check
		// image.
		holder.checkBox.setOnClickListener(new SongMenuCheckListener(this, position,
				checkView));
		if (editMode) {
			if (selected.get(position, -1) != -1) {
				checkView
						.setBackgroundResource(R.drawable.common_list_check_pre);
			} else {
				checkView
						.setBackgroundResource(R.drawable.common_list_check_nor);
			}
		}
		return convertView;
	}
}
