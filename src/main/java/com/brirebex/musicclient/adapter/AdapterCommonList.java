/*
 * Shows BelletoMusicTrack rows with title, artist and a downloaded marker, in one of two modes. In
 * normal mode, a more button opens ActivityMore for the track. In delete mode, each row gets a
 * check box. Selections live in mDelsArray, keyed by list position, with the track id parsed to an
 * int as the value, and callers read them through getDelArray. setDel switches the mode and
 * setCheck edits the selections; both redraw the list.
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

import com.brirebex.musicclient.ActivityMore;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.download.DownloadManager;
import com.brirebex.musicclient.record.BelletoMusicTrack;

import java.util.List;

/**
 * 
 * 通用列表Adapter
 * 
 */
public class AdapterCommonList extends BaseAdapter{
	private Context context;
	private List<BelletoMusicTrack> list;
	/**
	 * This maps a list position to the parsed track id. It is only filled while isDel is true.
	 */
	private SparseIntArray mDelsArray;
	private boolean isDel;// 是否可以删除歌曲
	public AdapterCommonList(Context context, List<BelletoMusicTrack> list) {
		this.context = context;
		this.list = list;
		mDelsArray = new SparseIntArray();
	}

	/**
	 * 设置是否删除
	 * @param isDel
	 */
	public void setDel(boolean isDel) {
		this.isDel = isDel;
		// Selections are cleared only when entering delete mode. Leaving the mode keeps them until
		// the next entry.
		if(isDel) mDelsArray.clear();
		notifyDataSetChanged();
	}
	
	public boolean isDel(){
		return this.isDel;
	}
	
	public void setCheck(int position){
		// Outside delete mode, every call is ignored and nothing is redrawn.
		if(isDel){
			try{
				// A position of -1 selects every row and -2 clears all selections. Any other value
				// toggles that single row.
				if(position == -1){//全选
					for (int i = 0; i < list.size(); i++) {
						mDelsArray.put(i, Integer.parseInt(list.get(i).getId()));
					}
				}else if(position == -2){//取消全选
					mDelsArray.clear();
				}else{
					// SparseIntArray.get returns 0 for a missing key. An unselected position is
					// therefore added, and a selected one is deleted.
					if(mDelsArray.get(position) == 0){
						mDelsArray.put(position, Integer.parseInt(list.get(position).getId()));
					}else{
						mDelsArray.delete(position);
					}
				}
				notifyDataSetChanged();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	public SparseIntArray getDelArray(){
		return mDelsArray;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_song,parent,false);
			holder = new ViewHolder();
			holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
			holder.iv_download = (ImageView) convertView.findViewById(R.id.iv_download);
			holder.iv_more = (ImageView) convertView.findViewById(R.id.iv_more);
			holder.tv_artist = (TextView) convertView.findViewById(R.id.tv_artist);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Both visibilities are set explicitly because recycled views keep whatever was set for
		// their previous row.
		if (DownloadManager.getInstance(context).isDownloaded(list.get(position))) {
			holder.iv_download.setVisibility(View.VISIBLE);
		}else{
			holder.iv_download.setVisibility(View.GONE);
		}
		
		if(isDel){
			holder.iv_check.setVisibility(View.VISIBLE);
			holder.iv_more.setVisibility(View.GONE);
			// The -1 default is used here so that an unselected position is told apart from a
			// stored id.
			if(mDelsArray.get(position, -1) == -1)
				holder.iv_check.setBackgroundResource(R.drawable.common_list_check_nor);
			else
				holder.iv_check.setBackgroundResource(R.drawable.common_list_check_pre);
			// The listener is re-attached on each bind so that it toggles this row's current
			// position.
			holder.iv_check.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setCheck(position);
				}
			});
		}else{
			holder.iv_check.setVisibility(View.GONE);
			holder.iv_more.setVisibility(View.VISIBLE);
			holder.iv_more.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ActivityMore.start(context, list.get(position));
				}
			});
		}
		
		holder.tv_artist.setText(list.get(position).getArtist());
		holder.tv_title.setText(list.get(position).getName());
		return convertView;
	}

	class ViewHolder {
		ImageView iv_check;
		ImageView iv_download;
		ImageView iv_more;
		TextView tv_title;
		TextView tv_artist;
	}
}
