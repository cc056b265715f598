/*
 * Lists BelletoMusicTrack entries as numbered rows with title and artist, each with two tap
 * targets. The row area opens the single-track screen and the more icon opens the track's action
 * screen; both listeners read the context and items back from this adapter at the bound position.
 * notifyDataSetChanged is overridden so an optional DataChangeListener2 is told of every data
 * change after the list itself refreshes.
 */
package com.brirebex.musicclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirebex.musicclient.R;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.util.LogUtil;

import java.util.List;

public class TrackListAdapter extends BaseAdapter{
	Context context;
	List<BelletoMusicTrack> items;
	/**
	 * Optional; while it is null, no one is told of data changes.
	 */
	private DataChangeListener2 listener;
	public TrackListAdapter(Context activity,List<BelletoMusicTrack> items) {
		this.context = activity;
		this.items = items;
	}
	public void setListener(DataChangeListener2 listener) {
		this.listener = listener;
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
		TrackViewHolder holder = null;
		if(convertView ==null) {
			holder = new TrackViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.item_locallist_totalsong, null);
			holder.album = (TextView) convertView.findViewById(R.id.iv_album);
			holder.artist = (TextView) convertView.findViewById(R.id.tv_artist);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.more = (ImageView) convertView.findViewById(R.id.iv_more);
			holder.similarLayout = (LinearLayout) convertView.findViewById(R.id.similar_song_click);
			convertView.setTag(holder);
		}
		else holder = (TrackViewHolder) convertView.getTag();

		// Logs the track id of each row as it is bound.
		LogUtil.error("AdapterRankBottomItemPager",items.get(position).getTrackId()); 
		// Position is shown as a two-digit rank: 0 gives 01, 9 gives 10.
		if(position<9){
			holder.album.setText("0"+(position+1));
		}else{
			holder.album.setText(new StringBuilder().append((position+1)).toString());
		}
		holder.more.setVisibility(View.VISIBLE);
		holder.artist.setText(items.get(position).getArtist());

		holder.title.setText(items.get(position).getTitle());
		// Both listeners are replaced on each bind so taps follow the row's current position.
		holder.similarLayout
		.setOnClickListener(new TrackPlayClickListener(this, position));
		holder.more.setOnClickListener(new TrackMoreClickListener(this, position));

		return convertView;
	}
	@Override
	public void notifyDataSetChanged()
	{
		// super runs first so the list is already refreshing when the listener is called.
		super.notifyDataSetChanged();
		if(listener != null)
		{
			listener.onDataChanged();
		}
	}

}
