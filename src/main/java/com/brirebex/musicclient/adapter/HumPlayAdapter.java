/*
 * List adapter for humming recordings that also listens to the shared player, so rows can show
 * which humming is loading or playing. A row tap goes through HumPlayClickListener to playTrackAt,
 * which replaces the player's playlist with that one humming and plays it, or only stops playback
 * when that humming is already current. Player callbacks for type 5 tracks update the playing flag
 * and call notifyDataSetChanged, which also tells an optional DataChangeListener. getView then
 * reads the player state to pick each row's icon, spinner or animation.
 */
package com.brirebex.musicclient.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class HumPlayAdapter extends BaseAdapter implements PlaybackListener {

    Context context;
    /**
     * Rows are bound by index into this list, and the click listeners read it back through the
     * same index.
     */
    List<HumTrackParser> tracks;
    private PlayerDispatcher player;
    private DataChangeListener listener;
    /**
     * Set by onTrackStarted and cleared by onTrackPrepared or onTrackError, only for type 5
     * tracks; while it is set, the current humming's row shows the progress bar instead of the
     * animation.
     */
    private boolean playing;
    private int pageSize;

    public HumPlayAdapter(Context context, List<HumTrackParser> tracks) {
        // Uses a page size of 16.
        this(context, tracks, 16);
    }

    public HumPlayAdapter(Context context, List<HumTrackParser> tracks, int pageSize) {
        this.context = context;
        this.tracks = tracks;
        player = PlayerDispatcher.getInstance();
        // Registers with the shared dispatcher, passing pageSize along, so the playback callbacks
        // below can refresh the rows.
        player.addListener(this, pageSize);
        this.pageSize = pageSize;
    }

    @Override
    public int getCount() {
        return tracks.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // Stops current playback; starts the tapped humming unless it was the one already playing.
    void playTrackAt(int position) {
         // When something is playing it is stopped first; its id is compared with the humming's
         // md5, so tapping the humming already playing just stops it.
         if (AppMRadar.getInstance().getPlayer().isPlaying()) {
             MusicTrack track = AppMRadar.getInstance().getPlayer().getCurrentTrack();
             AppMRadar.getInstance().getPlayer().stop();
             if(!track.getId().equals(tracks.get(position).getHumMd5())) {
                 MobclickAgent.onEvent(context, "humming_play");
                 
                 // The playlist is cleared so it holds only this humming, and the current index is
                 // then found by looking up its id.
                 Playlist list = player.getPlaylist();
                 list.clear();
                 MusicTrack hummingTrack = HumTrackParser.toMusicTrack(tracks.get(position));
                 list.addTrack(hummingTrack);
                 int  index = player.getPlaylist().indexOfTrack(hummingTrack.getId());
                 PlayerDispatcher.getInstance().getPlaylist().setCurrentIndex(index);
                 AppMRadar.getInstance().getPlayer().play();
             }
         } else {
             // Nothing is playing here, yet stop still runs before the same single-track setup and
             // play.
             MobclickAgent.onEvent(context, "humming_play");
             
             AppMRadar.getInstance().getPlayer().stop();
             Playlist list = player.getPlaylist();
             list.clear();
             MusicTrack hummingTrack = HumTrackParser.toMusicTrack(tracks.get(position));
             list.addTrack(hummingTrack);
             int  index = player.getPlaylist().indexOfTrack(hummingTrack.getId());
             PlayerDispatcher.getInstance().getPlaylist().setCurrentIndex(index);
             AppMRadar.getInstance().getPlayer().play();
         }
         // Redraw so the row icons follow the new playback state.
         notifyDataSetChanged();
         
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogUtil.error("listview", "getView"+position);
        SongViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_others_humming, parent, false);
            holder = new SongViewHolder();
            holder.avatar = (RoundImageView) convertView.findViewById(R.id.iv_user);
            holder.cover = (ImageView) convertView.findViewById(R.id.iv_play_anim);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
            holder.title = (TextView) convertView.findViewById(R.id.tv_posttime);
            holder.artist = (TextView) convertView.findViewById(R.id.tv_rate);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.rela);
            holder.duration = (TextView) convertView.findViewById(R.id.tv_duration);
            holder.subtitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_artist);
            holder.badge = (ImageView) convertView.findViewById(R.id.iv_album);
            holder.footer = (LinearLayout) convertView.findViewById(R.id.linear_single);
            convertView.setTag(holder);
        } else {
            holder = (SongViewHolder) convertView.getTag();
        }
        // Records which position this recycled holder now shows.
        holder.position = position;
        // Listeners are made again on each bind so they carry the current position after the row
        // is recycled.
        holder.container.setOnClickListener(new HumPlayClickListener(this, position));
        // The default avatar goes in first so a row with no photo url does not keep the previous
        // user's image.
        holder.avatar.setImageResource(R.drawable.user_icon);
        
        // A duration of 12 is shown as 12".
        holder.duration.setText(tracks.get(position).getDuration() + "\"");
        holder.subtitle.setText(tracks.get(position).getTitle());
        holder.timeText.setText(tracks.get(position).getArtist());
        // The cover is requested at the mid size, keyed by the humming's md5.
        String albumUrl = "http://media.example/apptest/v2.php/image/get_album?size=mid&md5="+tracks.get(position).getHumMd5();
        AppMRadar.getInstance().getImageLoader().displayImage(holder.badge, albumUrl, true);
        holder.footer.setOnClickListener(new OpenSingleClickListener(this, position));
        if(!TextUtils.isEmpty(tracks.get(position).getPhotoUrl())) {
            AppMRadar.getInstance().getImageLoader().displayImage(holder.avatar, tracks.get(position).getPhotoUrl(), false);
        }
        TextUtils.isEmpty(tracks.get(position).getNickname());
        // Time is multiplied by 1000 to get milliseconds before formatting; the L suffix makes the
        // product a long.
        holder.title.setText(SocialDataParser.formatRelativeTime(context, tracks.get(position).getTime()*1000L));
        holder.artist.setText(tracks.get(position).getScore()+"");
        if(tracks.get(position).getScore() >= 90) {
            holder.artist.setTextColor(0xff2697f5);
        } else {
            holder.artist.setTextColor(0xff2697f5);
        }
        holder.avatar.setOnClickListener(new OpenUserClickListener(this, position));
        // Only the row whose md5 equals the current track's id, while the player is playing, can
        // show the spinner or the animation; every other row gets the static icon.
        try {
            if (AppMRadar.getInstance().getPlayer().isPlaying()) {
                MusicTrack track = AppMRadar.getInstance().getPlayer().getCurrentTrack();
                if (tracks.get(position).getHumMd5().equals(track.getId())) {
                    // For type 5 the playing flag chooses between spinner and animation; other
                    // types show the static icon even on the matching row.
                    if (track.getType() == 5) {
                        holder.cover.clearAnimation();
                        if(playing) {
                            holder.progressBar.setVisibility(View.VISIBLE);
                        } else {
                            holder.progressBar.setVisibility(View.GONE);
                            // This drawable must be an AnimationDrawable, since it is cast to one
                            // to start the animation.
                            holder.cover.setImageResource(R.drawable.sendhelp_play);
                            ((AnimationDrawable) holder.cover.getDrawable()).start();
                        }
                    } else {
                        holder.progressBar.setVisibility(View.GONE);
                        holder.cover.clearAnimation();
                        holder.cover.setImageResource(R.drawable.userhelp_play_anim3);
                    }
                } else {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.cover.clearAnimation();
                    holder.cover.setImageResource(R.drawable.userhelp_play_anim3);
                }
            } else {
                holder.progressBar.setVisibility(View.GONE);
                holder.cover.clearAnimation();
                holder.cover.setImageResource(R.drawable.userhelp_play_anim3);
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.progressBar.setVisibility(View.GONE);
            holder.cover.clearAnimation();
            holder.cover.setImageResource(R.drawable.userhelp_play_anim3);
        }
        return convertView;
    }
    
    
    @Override
    public void onProgressChanged(long position) {
         
        
    }

    @Override
    public void onTrackStarted(MusicTrack track) {
        LogUtil.error("AdapterHumPlay", "onTrackStart");
        // Start sets playing, so the current humming row shows the progress bar.
        if(track.getType() == 5) {
            playing = true;
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean onTrackError(int errorCode, MusicTrack track) {
        LogUtil.error("AdapterHumPlay", "onTrackError");
        // An error clears playing and redraws; the false return goes back to the dispatcher.
        if(track.getType() == 5) {
            playing = false;
            notifyDataSetChanged();
        }
        return false;
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
          
        
    }

    @Override
    public void onTrackPaused(MusicTrack track) {
        LogUtil.error("AdapterHumPlay", "onTrackPause");
         
        
    }

    @Override
    public void onTrackCompleted(MusicTrack track) {
        LogUtil.error("AdapterHumPlay", "onTrackComplete");
        // A null track is ignored.
        if(track != null) {
            // Completion only redraws; the playing flag is left as it is.
            if(track.getType() == 5) {
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onTrackSeeked(MusicTrack track) {
        LogUtil.error("AdapterHumPlay", "onTrackSeek");
         
        
    }

    @Override
    public void onTrackNext(MusicTrack track) {
        LogUtil.error("AdapterHumPlay", "onTrackNext");
         
        
    }

    @Override
    public void onTrackPrepared(MusicTrack track) {
        LogUtil.error("AdapterHumPlay", "onTrackPrepared");
        // Once prepared, playing is cleared, so the current row switches from the spinner to the
        // animation.
        if(track.getType() == 5) {
            playing = false;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onTrackPrevious(MusicTrack track) {
        LogUtil.error("AdapterHumPlay", "onTrackPrevious");
         
        
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Each refresh, including those from player callbacks and playTrackAt, also reaches this
        // listener when one is set.
        if(listener != null) {
            listener.onDataChanged();
        }
    }
}
