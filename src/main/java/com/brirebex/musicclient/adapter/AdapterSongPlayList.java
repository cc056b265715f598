/*
 * Lists the tracks of a Playlist with a 1-based index, a title and an artist. While the player is
 * playing, the row at the playlist's current index shows a playing icon in place of its number.
 */
package com.brirebex.musicclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirebex.musicclient.AppMRadar;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.player.MusicTrack;
import com.brirebex.musicclient.player.Playlist;

public class AdapterSongPlayList extends BaseAdapter {
	private Context mContext;
	private Playlist mPlaylist;

	public AdapterSongPlayList(Context context, Playlist playlist) {
		this.mContext = context;
		this.mPlaylist = playlist;
	}

	@Override
	public int getCount() {
		// A null playlist reports zero rows.
		return mPlaylist != null ? mPlaylist.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mPlaylist != null ? mPlaylist.getTrack(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup viewGroup) {
		Tag tag = null;
		if (contentView == null) {
			contentView = LayoutInflater.from(mContext).inflate(
					R.layout.play_song_list_item, viewGroup, false);

			tag = new Tag();
			tag.mIndex = (TextView) contentView.findViewById(R.id.index);
			tag.mSong = (TextView) contentView.findViewById(R.id.song);
			tag.mArtist = (TextView) contentView.findViewById(R.id.artist);

			contentView.setTag(tag);
		} else {
			tag = (Tag) contentView.getTag();
		}

		int currentPlay = mPlaylist.getCurrentIndex();
		MusicTrack track = mPlaylist.getTrack(position);

		// hasSet stays false unless this row is the current index and the player reports playing;
		// if getting the player or its state throws, the row falls back to showing its number.
		boolean hasSet = false;
		try {
			if (AppMRadar.getInstance().getPlayer().isPlaying()) {
				if (position == currentPlay) {
					tag.mIndex.setText("");
					tag.mIndex.setBackgroundResource(R.drawable.is_playing);
					hasSet = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Both the text and the background are reset because a recycled row may still show the
		// playing icon. Position 0 displays 1, and resource 0 clears the background.
		if (!hasSet) {
			tag.mIndex.setText("" + (position + 1));
			tag.mIndex.setBackgroundResource(0);
		}

		tag.mSong.setText(track.getTitle());
		tag.mArtist.setText(track.getArtist());

		return contentView;
	}

}
