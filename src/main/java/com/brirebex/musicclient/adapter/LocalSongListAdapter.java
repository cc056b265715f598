/*
 * Lists an array of BelletoMusicTrack rows showing title, artist and an album cover. The cover is
 * fetched by URL from the album image endpoint, keyed by the track's md5. Tapping the "more" icon
 * opens ActivityMore for the track. Tapping the row logs an action and starts ActivitySingle. A
 * ViewHolder caches the row's views, while both click listeners are set again on every bind.
 */
package com.brirebex.musicclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirebex.musicclient.ActivityMore;
import com.brirebex.musicclient.ActivitySingle;
import com.brirebex.musicclient.AppMRadar;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.util.ActionLogger;

public class LocalSongListAdapter extends BaseAdapter {
	
	/**
	 * Held by reference; the row count is always its length.
	 */
	private BelletoMusicTrack[] mTracks;
	private Context mContext;

	public LocalSongListAdapter(Context mContext, 
			BelletoMusicTrack[] mTracks) {
		this.mContext = mContext;
		this.mTracks = mTracks;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return mTracks.length;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_locallist_totalsong, null);
			holder = new ViewHolder();
			holder.tv_artist = (TextView) convertView.findViewById(R.id.tv_artist);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.iv_album = (ImageView) convertView.findViewById(R.id.iv_album);
			holder.iv_more = (ImageView) convertView.findViewById(R.id.iv_more);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_title.setText(mTracks[position].getName());
		holder.tv_artist.setText(mTracks[position].getArtist());
		// Built on each bind from the fixed size "mid" and this track's md5, so each row's cover
		// URL differs only in the md5 value.
		String url = "http://api.example/apptest/v2.php/image/get_album" + "?size=" + "mid" + "&md5="
				+ mTracks[position].getMd5();
		AppMRadar.getInstance().getImageLoader().display(holder.iv_album, url, true);
		// Set again on every bind, not only at inflation, so that a recycled row's listener
		// captures the position just bound rather than the one it was first made for.
		holder.iv_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityMore.start(mContext, mTracks[position]);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Logs action code 10 with the track's md5 before the player screen opens.
				ActionLogger.log(mContext,
						10, mTracks[position].getMd5());
				ActivitySingle.start(mContext, mTracks[position], false, 6, 0L);
			}
		});
		
		return convertView;
	}

	class ViewHolder {
		ImageView iv_album, iv_more;
		TextView tv_title, tv_artist;
	}
}
