/*
 * Feeds a grid of Claim tracks, with each cell showing a cover, artist and title. Tapping a cell
 * opens ActivitySingle with the track converted by MRadarUtil. The class also listens to player
 * events and redraws the grid on start, pause, stop, resume and error, but only for tracks of type
 * 5. The private play method replaces the shared PlayerManager playlist with the chosen track and
 * starts it through the player service.
 */
package com.brirebex.musicclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.brirebex.musicclient.ActivitySingle;
import com.brirebex.musicclient.AppMRadar;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.api.Claim;
import com.brirebex.musicclient.player.MusicTrack;
import com.brirebex.musicclient.player.PlayerEngineListener;
import com.brirebex.musicclient.player.PlayerManager;
import com.brirebex.musicclient.player.Playlist;
import com.brirebex.musicclient.util.Logger;
import com.brirebex.musicclient.util.MRadarUtil;

import java.util.List;

public class AdapterFavGridView extends BaseAdapter implements PlayerEngineListener{
	private Context context;
	private List<Claim> tracks;

	public AdapterFavGridView(Context context, List<Claim> tracks) {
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// This logs every bind at error level with the position, so it fires once per visible cell
		// on each redraw.
		Logger.e("gridview", "getView:"+position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_hori_gridview, null);
			holder = new ViewHolder();
			holder.iv_album = (ImageView) convertView.findViewById(R.id.iv_ablum);
			holder.tv_artist = (TextView) convertView.findViewById(R.id.tv_artist);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Covers are loaded through getFinalBitmap, not getImageLoader as the other adapters use,
		// with the URL keyed by the track's md5.
		AppMRadar.getInstance().getFinalBitmap()
			.display(holder.iv_album, "http://music.example/apptest/v2.php/image/get_album?size=mid&md5="+ tracks.get(position).getMd5(), true);
		
		holder.tv_artist.setText(tracks.get(position).getArtist());
		holder.tv_title.setText(tracks.get(position).getTitle());
		// The click listener is replaced on every bind so it opens the track at this cell's
		// current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivitySingle.toActivitySingle(context, MRadarUtil.getBelletoMusicTrack(tracks.get(position)), false, 20, 0L);
			}
		});
				
		return convertView;
	}
	
	private void play(int position) throws Exception {
		// If something is playing, it is stopped first. A new track is started only when the
		// chosen md5 differs from the current track's music ID, so choosing the playing track just
		// stops it. When nothing is playing, the playlist is always rebuilt and played.
		if(AppMRadar.getInstance().getIPlayerService().isPlaying()){
			MusicTrack track = AppMRadar.getInstance().getIPlayerService().getCurTrack();
			AppMRadar.getInstance().getIPlayerService().stop();
			if (!track.getMusicID().equals(tracks.get(position).getMd5())) {
				MobclickAgent.onEvent(context, "humming_play_other");
				Playlist playlist =  PlayerManager.getInstance().getPlaylist();
				// The shared playlist is cleared so the chosen track becomes its only entry. Its
				// index is then looked up by music ID and selected before play(), so the service
				// starts that entry.
				playlist.clear();
				MusicTrack track1 = Claim.getMusicTrack(tracks.get(position));
				playlist.addTrack(track1);
				int index = PlayerManager.getInstance().getPlaylist().getTrackIndex(track1.getMusicID());
				PlayerManager.getInstance().getPlaylist().select(index);
				
				AppMRadar.getInstance().getIPlayerService().play();
			}
		}else{
			MobclickAgent.onEvent(context, "humming_play_other");
			AppMRadar.getInstance().getIPlayerService().stop();
			Playlist playlist =  PlayerManager.getInstance().getPlaylist();
			playlist.clear();
			MusicTrack track1 = Claim.getMusicTrack(tracks.get(position));
			playlist.addTrack(track1);
			int index = PlayerManager.getInstance().getPlaylist().getTrackIndex(track1.getMusicID());
			PlayerManager.getInstance().getPlaylist().select(index);
			
			AppMRadar.getInstance().getIPlayerService().play();
		}
		
		// The grid is redrawn after either outcome. Exceptions from the player service propagate
		// to the caller before this point.
		notifyDataSetChanged();
	}
	
	@Override
	public void onTrackPreparing(MusicTrack track) {}

	@Override
	public void onTrackPrepared(MusicTrack track) {}

	@Override
	public void onTrackStart(MusicTrack track) {
		// Tracks of any type other than 5 leave the grid unchanged.
		if (5 == track.getType()) {
			notifyDataSetChanged();
		}
	}

	@Override
	public void onTrackPause(MusicTrack track) {
		if (5 == track.getType()) {
			notifyDataSetChanged();
		}
	}

	@Override
	public void onTrackStop(MusicTrack track) {
		if (5 == track.getType()) {
			notifyDataSetChanged();
		}
	}

	@Override
	public void onTrackResume(MusicTrack track) {
		if (5 == track.getType()) {
			notifyDataSetChanged();
		}
	}

	@Override
	public void onTrackProgress(long miliSeconds) {}

	@Override
	public boolean onTrackError(int errorCode, MusicTrack track) {
		if (5 == track.getType()) {
			notifyDataSetChanged();
		}
		// This returns false for every error, whatever the track type.
		return false;
	}

	@Override
	public void onTrackCached(MusicTrack track) {}

	@Override
	public void onTrackBuffering(int percent) {}
	
	class ViewHolder {
		ImageView iv_album;
		TextView tv_artist;
		TextView tv_title;
	}
}
