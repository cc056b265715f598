/*
 * Binds a list of HumTrackParser entries to list rows and keeps each row's play indicator in step
 * with the shared player. Clicking a row calls playTrackAt, which stops whatever is playing.
 * Unless the same hum was playing, it then loads that entry as a one-track playlist and starts it.
 * Player callbacks for tracks of type 5 toggle isLoading and call notifyDataSetChanged, which
 * redraws the rows and then tells the optional RefreshListener. getView compares each row's hum
 * md5 with the current track's id to choose a spinner, a running animation or a static icon.
 */
package com.brirebex.musicclient.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.brirebex.musicclient.AppMRadar;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.api.HumTrackParser;
import com.brirebex.musicclient.player.MusicTrack;
import com.brirebex.musicclient.player.PlaybackListener;
import com.brirebex.musicclient.player.PlayerDispatcher;
import com.brirebex.musicclient.player.Playlist;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.widget.RoundImageView;
import com.brirebex.musicclient.widget.SocialDataParser;

import java.util.List;

public class HummingAdapter extends BaseAdapter implements PlaybackListener{

	Context context;
	/**
	 * Stored as the caller's list itself, so changes the caller makes to it show up in the rows
	 * after the next notifyDataSetChanged.
	 */
	List<HumTrackParser> items;
	private RefreshListener changeListener;
	/**
	 * Set by onTrackStarted and cleared by onTrackCompleted or onTrackError, for type 5 tracks
	 * only. getView reads it just for the row that matches the playing track, where it shows the
	 * progress bar instead of the animation.
	 */
	private boolean isLoading;
	private PlayerDispatcher player;
	/**
	 * Holds the request id given to the constructor. The same id registers this adapter with the
	 * dispatcher and is passed to cancelRequest in refreshPlaylist.
	 */
	private int limit;
	
	/**
	 * Uses 15 as the request id.
	 */
	public HummingAdapter(Context context,
			List<HumTrackParser> items){
		this(context, items, 15);
	}

	/**
	 * Registers this adapter as a playback listener on the dispatcher singleton as soon as it is
	 * built, under requestId.
	 */
	public HummingAdapter(Context context,
			List<HumTrackParser> items, int requestId) {
		this.context = context;
		this.items = items;
		player = PlayerDispatcher.getInstance();
		player.addListener(this, requestId);
		this.limit = requestId;
	}
	
	/**
	 * position must be a valid index into items. If something is playing it is stopped first; when
	 * its id equals this entry's hum md5 the method goes no further, so clicking the playing row
	 * acts as a stop. Otherwise the dispatcher's playlist is cleared, given only this entry as a
	 * type 5 MusicTrack, pointed at it and played. The playlist comes from the dispatcher, while
	 * stop and play go through AppMRadar's player. The rows are redrawn in both cases.
	 */
	void playTrackAt(int position) {
		if(AppMRadar.getInstance().getPlayer().isPlaying()){
			MusicTrack currentTrack = AppMRadar.getInstance().getPlayer().getCurrentTrack();
			AppMRadar.getInstance().getPlayer().stop();
			if(!currentTrack.getId().equals(items.get(position).getHumMd5())){
				MobclickAgent.onEvent(context, "humming_play");
				Playlist playlist = player.getPlaylist();
				playlist.clear();
				MusicTrack track = HumTrackParser.toMusicTrack(items.get(position));
				playlist.addTrack(track);
				// The index is looked up by the track's id, which is the hum md5 set by
				// toMusicTrack.
				int playIndex = player.getPlaylist().indexOfTrack(track.getId());
				PlayerDispatcher.getInstance().getPlaylist().setCurrentIndex(playIndex);
				AppMRadar.getInstance().getPlayer().play();
			}
		}else{
			// With nothing playing, stop is still called before the same load-and-play steps run.
			MobclickAgent.onEvent(context, "humming_play");
			AppMRadar.getInstance().getPlayer().stop();
			Playlist playlist = player.getPlaylist();
			playlist.clear();
			MusicTrack track = HumTrackParser.toMusicTrack(items.get(position));
			playlist.addTrack(track);
			int playIndex = player.getPlaylist().indexOfTrack(track.getId());
			PlayerDispatcher.getInstance().getPlaylist().setCurrentIndex(playIndex);
			AppMRadar.getInstance().getPlayer().play();
		}
		this.notifyDataSetChanged();
	}
	
	public void refreshPlaylist(){
		// Cancels whatever the dispatcher holds under this adapter's request id.
		player.cancelRequest(limit);
	}
	
	@Override
	public void onProgressChanged(long position) {
		
	}

	public void setChangeListener(RefreshListener changeListener) {
		this.changeListener = changeListener;
	}

	@Override
	public void onTrackStarted(MusicTrack track) {
		LogUtil.info("AdapterHumPlay", "onTrackStart");
		// Only type 5, the type toMusicTrack gives hum entries, starts the loading state; other
		// tracks leave the rows untouched.
		if(track.getType() == 5){
			isLoading = true;
			this.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onTrackError(int errorCode, MusicTrack track) {
		LogUtil.info("AdapterHumPlay", "onTrackError");
		// A failed hum track ends the loading state. false is returned for every track.
		if(track.getType() == 5){
			isLoading = false;
			this.notifyDataSetChanged();
		}
		return false;
	}

	@Override
	public void onRepeatModeChanged(int repeatMode) {
		
	}

	@Override
	public void onTrackNext(MusicTrack track) {
		LogUtil.info("AdapterHumPlay", "onTrackPause");
	}

	@Override
	public void onTrackPrevious(MusicTrack track) {
		LogUtil.info("AdapterHumPlay", "onTrackStop");
		// Redraws the rows for a type 5 track; a null track is ignored.
		if(track != null && track.getType() == 5){
			this.notifyDataSetChanged();
		}
	}

	@Override
	public void onTrackPrepared(MusicTrack track) {
		LogUtil.info("AdapterHumPlay", "onTrackResume");
	}

	@Override
	public void onTrackSeeked(MusicTrack track) {
		LogUtil.info("AdapterHumPlay", "onTrackPreparing");
	}

	@Override
	public void onTrackCompleted(MusicTrack track) {
		LogUtil.info("AdapterHumPlay", "onTrackPrepared");
		// Completion of a hum track ends the loading state, so getView no longer shows the spinner
		// for it.
		if(track.getType() == 5){
			isLoading = false;
			this.notifyDataSetChanged();
		}
	}

	@Override
	public void onTrackPaused(MusicTrack track) {
		LogUtil.info("AdapterHumPlay", "onTrackCached");
	}
	
	
	@Override
	public void notifyDataSetChanged() {
		// The base class notifies its observers first. Then the RefreshListener, if one is set,
		// hears about every redraw, including those from playTrackAt and the player callbacks.
		super.notifyDataSetChanged();
		if(this.changeListener != null){
			changeListener.onRefresh();
		}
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
		// Row ids are positions, so a row's id changes when items are inserted or removed before
		// it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses convertView through the ItemViewHolder kept in its tag. Every view is reset on
		// each call because a recycled row still carries the previous row's state. The entry's
		// time is multiplied by 1000 before it is passed to formatRelativeTime.
		ItemViewHolder vh = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_hum_play, parent, false);
			vh = new ItemViewHolder();
			vh.avatar = (RoundImageView) convertView.findViewById(R.id.iv_user);
			vh.playAnim = (ImageView) convertView.findViewById(R.id.iv_play_anim);
			vh.progress = (ProgressBar) convertView.findViewById(R.id.progress);
			vh.postTime = (TextView) convertView.findViewById(R.id.tv_name);
			vh.rate = (TextView) convertView.findViewById(R.id.tv_posttime);
			vh.duration = (TextView) convertView.findViewById(R.id.tv_rate);
			vh.container = (RelativeLayout) convertView.findViewById(R.id.rela);
			vh.title = (TextView) convertView.findViewById(R.id.tv_duration);
			convertView.setTag(vh);
		}else{
			vh = (ItemViewHolder) convertView.getTag();
		}
		vh.position = position;
		// A new listener is made on each bind so that it holds the current position, not the one
		// the recycled view was first built for.
		vh.container.setOnClickListener(new OthersPlayClickListener(this, position));
		// The default avatar is set before any photo load, so a recycled row does not keep the
		// previous user's picture when this entry has no photo URL.
		vh.avatar.setImageResource(R.drawable.user_icon);
		// Shows the duration followed by a double-quote mark; for example, a duration of 12 shows
		// as 12".
		vh.title.setText(items.get(position).getDuration() + "\"");
		if(!TextUtils.isEmpty(items.get(position).getPhotoUrl())){
			AppMRadar.getInstance().getImageLoader().displayImage(vh.avatar, items.get(position).getPhotoUrl(), false);
		}
		// An empty or null nickname falls back to the default string resource.
		if(TextUtils.isEmpty(items.get(position).getNickname())){
			vh.postTime.setText(R.string.humplay_text_default);
		}else{
			vh.postTime.setText(items.get(position).getNickname());
		}
		// 相对时间
		vh.rate.setText(SocialDataParser.formatRelativeTime(
				context, (items.get(position).getTime()*1000)));
		
		vh.duration.setText(items.get(position).getScore() + "");
		// Scores of 90 and above are drawn red and lower ones in 0xFF5CB5FF. For example, 90 is
		// red and 89 is not.
		if(items.get(position).getScore() >= 90){
			vh.duration.setTextColor(Color.RED);
		}else{
			vh.duration.setTextColor(0xFF5CB5FF);
		}
		vh.avatar.setOnClickListener(new OpenOthersClickListener(this, position));
		
		try {
			// A row shows activity only when the player is playing, the current track's id equals
			// this entry's hum md5 and the track is type 5. Every other case, and any exception
			// thrown while checking, shows the static icon with the spinner hidden.
			if(AppMRadar.getInstance().getPlayer().isPlaying()){
				MusicTrack currentTrack = AppMRadar.getInstance().getPlayer().getCurrentTrack();
				if(items.get(position).getHumMd5().equals(currentTrack.getId()) && currentTrack.getType() == 5){
					vh.playAnim.clearAnimation();
					// While isLoading is set, only the spinner is shown. Otherwise the
					// sendhelp_play drawable is set and started, and the cast requires that
					// resource to be an AnimationDrawable.
					if(isLoading){
						vh.progress.setVisibility(View.VISIBLE);
					}else{
						vh.progress.setVisibility(View.GONE);
						vh.playAnim.setImageResource(R.drawable.sendhelp_play);
						AnimationDrawable animation = (AnimationDrawable) vh.playAnim.getDrawable();
						animation.start();
					}
				}else{
					vh.progress.setVisibility(View.GONE);
					vh.playAnim.clearAnimation();
					vh.playAnim.setImageResource(R.drawable.userhelp_play_anim3);
				}
			}else{
				vh.progress.setVisibility(View.GONE);
				vh.playAnim.clearAnimation();
				vh.playAnim.setImageResource(R.drawable.userhelp_play_anim3);
			}
		} catch (Exception e) {
			e.printStackTrace();
			vh.progress.setVisibility(View.GONE);
			vh.playAnim.clearAnimation();
			vh.playAnim.setImageResource(R.drawable.userhelp_play_anim3);
		}
		
		return convertView;
	}

	/** 整条点击监听 */
	static class OthersPlayClickListener implements OnClickListener {
		int position;
		HummingAdapter adapter;

		/**
		 * Holds the adapter and the row position fixed at bind time; a click plays
		 * items.get(position) through playTrackAt.
		 */
		public OthersPlayClickListener(HummingAdapter adapter, int position) {
			this.adapter = adapter;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			adapter.playTrackAt(position);
		}

	}
	
}
