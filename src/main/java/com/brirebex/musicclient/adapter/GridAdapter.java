/*
 * Shows claimed songs as grid cells with cover, artist and title, and reacts to playback events.
 * Each cell's cover is requested from an album image endpoint keyed by the song's md5sum, and
 * tapping a cell opens the song through AlbumClickListener. As a PlaybackListener it redraws the
 * grid when a track starts, errors, moves next or previous, or is prepared, but only for tracks
 * whose play mode is 5. The other playback callbacks do nothing.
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
import com.brirebex.musicclient.api.ClaimSong;
import com.brirebex.musicclient.player.MusicTrack;
import com.brirebex.musicclient.player.PlaybackListener;
import com.brirebex.musicclient.util.LogUtil;

import java.util.List;

public class GridAdapter extends BaseAdapter implements PlaybackListener {
	@Override
	public void onTrackStarted(MusicTrack track) {
        if (track.getPlayMode() == 5) {
            notifyDataSetChanged();
        }
	}

	@Override
	public void onProgressChanged(long progress) {
		
	}

	@Override
	public boolean onTrackError(int errorId, MusicTrack track) {
        if (track.getPlayMode() == 5) {
            notifyDataSetChanged();
        }
		// Always returns false, whether or not the grid was refreshed.
		return false;
	}

	@Override
	public void onRepeatModeChanged(int mode) {
		
	}

	@Override
	public void onTrackNext(MusicTrack track) {
        if (track.getPlayMode() == 5) {
            notifyDataSetChanged();
        }
	}

	
	@Override
	public void onTrackPrevious(MusicTrack track) {
        if (track.getPlayMode() == 5) {
            notifyDataSetChanged();
        }
	}

	
	@Override
	public void onTrackPrepared(MusicTrack track) {
        if (track.getPlayMode() == 5) {
            notifyDataSetChanged();
        }
	}

	@Override
	public void onTrackSeeked(MusicTrack track) {
			
	}

	@Override
	public void onTrackCompleted(MusicTrack track) {
			
	}

	@Override
	public void onTrackPaused(MusicTrack track) {
			
	}
	/**
	 * Read directly by AlbumClickListener, which uses the context to start the activity and the
	 * list to fetch the clicked song.
	 */
	Context context;
	List<ClaimSong> items;
	
	public GridAdapter(Context context,List<ClaimSong> items){
		this.context = context;
		this.items = items;
	}

	

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GridViewHolder viewHolder = null;
		// Logs every bind through LogUtil.error under the "gridview" tag.
		LogUtil.error("gridview", "getView:"+position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_hori_gridview, null);
			viewHolder = new GridViewHolder(this);
			viewHolder.cover = (ImageView) convertView
					.findViewById(R.id.iv_ablum);
			viewHolder.artistView = (TextView) convertView
					.findViewById(R.id.tv_artist);
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.tv_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GridViewHolder) convertView.getTag();
		}
		AppMRadar.getInstance().getImageLoader().displayImage(viewHolder.cover,
				"http://music.example/apptest/v2.php/image/get_album?size=mid&md5=" + items.get(position).getMd5sum(), true);
		viewHolder.artistView.setText(items.get(position).getArtist());
		viewHolder.titleView.setText(items.get(position).getTitle());

		// A fresh listener is built on every bind so a recycled cell opens the song now at this
		// position, not the one it showed before.
		convertView.setOnClickListener(new AlbumClickListener(this, position));
		return convertView;
	}



}
