/*
 * Lists OrmFavorite songs with a cover, artist and title, and marks the song whose md5 equals the
 * value given to setPlaying. Each row also lets the user unlike the song. Unliking writes type 2
 * through the favourite DAO, syncs the change via ToastUtil, then drops the row from the list.
 */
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
import com.brirebex.musicclient.orm.playlist.OrmFavorite;
import com.brirebex.musicclient.orm.playlist.PlaylistHelper;
import com.brirebex.musicclient.util.ToastUtil;

import java.sql.SQLException;
import java.util.List;

public class AdapterFavourite extends BaseAdapter{
	private Context context;
	private List<OrmFavorite> list;
	private PlaylistHelper ormhelper;
	/**
	 * This is the md5 of the playing song. It stays null until setPlaying is called, and until
	 * then no row shows the status icon, since equals(null) is false.
	 */
	private String md5;
	public AdapterFavourite(Context context,List<OrmFavorite> list,PlaylistHelper ormhelper){
		this.context = context;
		this.list = list;
		this.ormhelper = ormhelper;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Stores the playing song's md5 and redraws the list so only that row's status icon shows.
	 */
	public void setPlaying(String md5){
		this.md5 = md5;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_favourite, null);
			holder.iv_fav = (ImageView) convertView.findViewById(R.id.iv_fav);
			holder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
			holder.tv_artist = (TextView) convertView.findViewById(R.id.tv_artist);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.iv_album = (ImageView) convertView.findViewById(R.id.iv_album);
			convertView.setTag(holder);
		}else
			holder = (ViewHolder) convertView.getTag();
		
		// The status icon's visibility is set in both branches so a recycled row does not keep the
		// previous song's marker.
		if(list.get(position).getMd5().equals(md5))
			holder.iv_status.setVisibility(View.VISIBLE);
		else
			holder.iv_status.setVisibility(View.GONE);
		
		holder.tv_artist.setText(list.get(position).getArtist());
		holder.tv_title.setText(list.get(position).getTitle());
		
		AppMRadar.getInstance().getImageLoader().display(holder.iv_album, "http://music.example/apptest/v2.php/image/get_album?size=mid&md5="+ list.get(position).getMd5(), true);
		
		// The listener captures the position from bind time. After a removal, notifyDataSetChanged
		// rebinds the rows, so each listener picks up its shifted position.
		holder.iv_fav.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {//取消喜欢
				
				OrmFavorite favorite = list.get(position);
				// The row's object is changed before the update is written. On SQLException the
				// method returns early: the in-memory object keeps type 2, but the row stays in
				// the list and no sync is done.
				favorite.setType(2);
				try {
					ormhelper.getFavouriteDao().update(favorite);//把type设置为2
				} catch (SQLException e) {
					e.printStackTrace();
					return;
				}	
				ToastUtil.syncFavourite(context, ormhelper, favorite);//更改喜欢状态

				// This removes by index from the list passed to the constructor, so the caller's
				// list loses the entry too.
				list.remove(position);
				notifyDataSetChanged();
			}
		});
		
		return convertView;
	}
	
	class ViewHolder{
		ImageView iv_album;
		ImageView iv_fav;
		ImageView iv_status;
		TextView tv_artist,tv_title;
	}
}
