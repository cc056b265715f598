/*
 * Shows the user's song menus as rows with a name and a song count, in either a browse mode with
 * an arrow or a delete-edit mode with a check box. setDel switches the mode and redraws the list.
 * Tapping a row's check box adds or removes that row in mDeleteSongMenus, which callers read
 * through getDeleteSongMenus to learn which menus to delete. Song counts are fetched when a row is
 * bound and its cached count is zero.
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

import com.brirebex.musicclient.AppMRadar;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.orm.playlist.OrmSongMenu;
import com.brirebex.musicclient.orm.playlist.PlaylistHelper;
import com.brirebex.musicclient.util.ToastUtil;

import java.util.List;

public class AdapterSongMenu extends BaseAdapter {
	// 是否处于删除编辑状态
	private boolean del = false;
	private Context context;
	private List<OrmSongMenu> list;
	// 编辑状态下所要删除的歌单
	private SparseIntArray mDeleteSongMenus;

	public AdapterSongMenu(Context context, List<OrmSongMenu> list) {
		this.context = context;
		this.mDeleteSongMenus = new SparseIntArray();
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_songmenu, null);
			holder = new ViewHolder();
			holder.iv_jiantou = (ImageView) convertView
					.findViewById(R.id.iv_jiantou);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.iv_check = (ImageView) convertView
					.findViewById(R.id.iv_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ImageView iv_check = holder.iv_check;
		holder.tv_name.setText(list.get(position).getName());
		// A zero count triggers a lookup through the playlist helper for the menu's key, and the
		// result is cached on the item; a menu whose count is still 0 is looked up again on every
		// bind.
		if (list.get(position).getNum() == 0) {
			int num = ToastUtil.refreshSongMenu(PlaylistHelper
					.getHelper(context), list.get(position).getKey());
			list.get(position).setNum(num);
		}
		holder.tv_num.setText(list.get(position).getNum()
				+ ToastUtil.getString(context, R.string.songmenu_shou));
		if (del) {
			holder.iv_jiantou.setVisibility(View.GONE);
			holder.iv_check.setVisibility(View.VISIBLE);
		} else {
			holder.iv_check.setVisibility(View.GONE);
			holder.iv_jiantou.setVisibility(View.VISIBLE);
		}
		holder.iv_check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the selection: a position already present is removed and its check shows
				// unpressed, otherwise its _id is stored and the check shows pressed.
				if (mDeleteSongMenus.get(position, -1) != -1) {
					mDeleteSongMenus.delete(position);
					iv_check.setBackgroundDrawable(AppMRadar.getInstance()
							.getDrawable(context,
									R.drawable.common_list_check_nor));
				} else {
					int key = list.get(position).get_id();
					mDeleteSongMenus.put(position, key);
					iv_check.setBackgroundDrawable(AppMRadar.getInstance()
							.getDrawable(context,
									R.drawable.common_list_check_pre));
				}

			}
		});

		// Recycled rows keep the check background from their last position, so in edit mode it is
		// redrawn from mDeleteSongMenus; outside edit mode the check is hidden and its background
		// is left as is.
		if (del) {
			if (mDeleteSongMenus.get(position, -1) != -1) {
				iv_check.setBackgroundResource(R.drawable.common_list_check_pre);
			} else {
				iv_check.setBackgroundResource(R.drawable.common_list_check_nor);
			}
		}
		return convertView;
	}

	/**
	 * 获取需要删除的歌单
	 */
	public SparseIntArray getDeleteSongMenus() {
		return mDeleteSongMenus;
	}

	public void setDel(boolean del) {
		// notifyDataSetChanged makes every visible row bind again and swap its arrow and check box
		// for the new mode.
		this.del = del;
		notifyDataSetChanged();
	}

	public boolean getDel() {
		return del;
	}

	class ViewHolder {
		ImageView iv_jiantou;
		TextView tv_name;
		TextView tv_num;
		ImageView iv_check;
	}
}
