/*
 * Backs a list view with tracks, showing each track's title and artist plus a more button that
 * opens the more screen for that track. Each row is inflated only when no view is recycled, and
 * its views are kept in a TrackViewHolder stored as the row's tag.
 */
package com.brirebex.musicclient;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirebex.musicclient.record.BelletoMusicTrack;

import java.util.List;

class TrackListAdapter extends BaseAdapter {

	List<BelletoMusicTrack> tracks;
	Context context;

	public TrackListAdapter(Context context, List<BelletoMusicTrack> tracks) {
		this.context = context;
		this.tracks = tracks;
	}

	@Override
	public int getCount() {

		return tracks.size();
	}

	@Override
	public Object getItem(int position) {
		return tracks.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Ids are just positions, so an id follows the slot rather than the track when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_text_search, null);
			TrackViewHolder holder = new TrackViewHolder();
			holder.titleView = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.artistView = (TextView) convertView
					.findViewById(R.id.tv_artist);
			holder.moreView = (ImageView) convertView
					.findViewById(R.id.iv_more);
			convertView.setTag(holder);
		}
		TrackViewHolder holder = (TrackViewHolder) convertView.getTag();

		holder.titleView.setText(tracks.get(position).getTitle());
		holder.artistView.setText(tracks.get(position).getArtist());

		// A new listener is set on every bind because a recycled row may now show a different
		// position.
		holder.moreView.setOnClickListener(new TrackMoreClickListener(this,
				position));
		return convertView;
	}
}
