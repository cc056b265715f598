/*
 * Binds humming recordings to rows that pair the singer's avatar, name, post time, score and
 * duration with the underlying song's title, artist and album art. Tapping the row body toggles
 * playback on the shared player, tapping the song strip opens the song page, and tapping the
 * avatar opens the singer's page. The constructor registers the adapter as a player listener under
 * a key, and the type 5 callbacks set isLoading and trigger a redraw. Each getView pass asks the
 * player service for its current track to decide which row shows the spinner or the animation.
 * release removes the listener registration.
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
import com.brirebex.musicclient.ActivityOthers;
import com.brirebex.musicclient.ActivitySingle;
import com.brirebex.musicclient.AppMRadar;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.api.HummingSong;
import com.brirebex.musicclient.player.MusicTrack;
import com.brirebex.musicclient.player.PlayerEngineListener;
import com.brirebex.musicclient.player.PlayerManager;
import com.brirebex.musicclient.player.Playlist;
import com.brirebex.musicclient.util.Logger;
import com.brirebex.musicclient.widget.RoundImageView;
import com.brirebex.musicclient.widget.TopicUtil;

import java.util.List;

/**
 * 清唱列表：左侧是用户头像，右侧是用户昵称，清唱录音时间，清唱得分，清唱录音的时长，以及对应歌曲的标题、歌手和专辑图。
 * 点击条目直接播放该清唱录音，如果点击当前正在播放的条目则停止播放，反之，若点击别的条目，直接播放别的清唱录音，播放时，该条目显示动态的播放图
 **/
public class AdapterHumming extends BaseAdapter implements PlayerEngineListener {

    /**
     * Log tag passed to Logger by the player callbacks; it is the same string AdapterHumPlay uses.
     */
    private static final String TAG = "AdapterHumPlay";
    private Context mContext;
    private List<HummingSong> mHummingSongs;
    private PlayerManager mPlayerManager;
    /**
     * Set to true on onTrackStart and back to false on onTrackPrepared or onTrackError, only for
     * type 5 tracks; getView reads it to choose between the spinner and the animation on the
     * playing row.
     */
    private boolean isLoading;
    /**
     * Optional listener told after each notifyDataSetChanged, including the redraws triggered by
     * play and by player callbacks.
     */
    private DataChangeObserver mObserver;
    /**
     * Stored so that release can remove the same registration the constructor made.
     */
    private int mListenerKey;

    public AdapterHumming(Context context, List<HummingSong> listSongs) {
        // Default listener key 16, which differs from AdapterHumPlay's default of 15.
        this(context, listSongs, 16);
    }

    public AdapterHumming(Context context, List<HummingSong> listSongs, int listenerKey) {
        this.mContext = context;
        this.mHummingSongs = listSongs;
        this.mPlayerManager = PlayerManager.getInstance();
        // Player callbacks start arriving from this point until release removes the registration
        // under the same key.
        this.mPlayerManager.setPlayEngineListener(this, listenerKey);
        this.mListenerKey = listenerKey;
    }

    @Override
    public int getCount() {
        // The list is held by reference; a caller that changes it must call notifyDataSetChanged
        // to keep the rows in step.
        return mHummingSongs.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; rows index mHummingSongs directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Logs every bind under the "listview" tag.
        Logger.e("listview", "getView" + position);
        // Only a new row is inflated and looked up; a recycled row reuses the ViewHolder stored in
        // its tag, including the song fields this layout adds.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_others_humming, parent, false);
            holder = new ViewHolder();
            holder.iv_user = (RoundImageView) convertView.findViewById(R.id.iv_user);
            holder.iv_play_anim = (ImageView) convertView
                    .findViewById(R.id.iv_play_anim);
            holder.progress = (ProgressBar) convertView
                    .findViewById(R.id.progress);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) convertView
                    .findViewById(R.id.tv_posttime);
            holder.tv_rate = (TextView) convertView.findViewById(R.id.tv_rate);
            holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.rela);
            holder.tv_duration = (TextView) convertView
                    .findViewById(R.id.tv_duration);
            holder.tv_title = (TextView) convertView
                    .findViewById(R.id.tv_title);
            holder.tv_artist = (TextView) convertView
                    .findViewById(R.id.tv_artist);
            holder.iv_album = (ImageView) convertView.findViewById(R.id.iv_album);
            holder.linear_single = (LinearLayout) convertView.findViewById(R.id.linear_single);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.position = position;

        // Set on every bind so a recycled row plays the recording at its current position, which
        // the anonymous class captures.
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Exceptions from the player service are printed and swallowed, so a failed
                    // tap does not propagate out of the click handler.
                    play(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The avatar is reset to the default before any load, so a recycled row whose user has no
        // icon URL never keeps the previous picture.
        holder.iv_user.setImageResource(R.drawable.user_icon);
        // Seconds with a trailing double quote, e.g. 45 shows as 45".
        holder.tv_duration.setText(String.valueOf(mHummingSongs.get(position).getDuration()) + "\"");
        holder.tv_title.setText(mHummingSongs.get(position).getTitle());
        holder.tv_artist.setText(mHummingSongs.get(position).getArtist());
        // The album art address is built by appending the recording's md5 to a fixed album image
        // query, so rows with the same md5 request the same image.
        String iconUrl = "http://music.example/apptest/v2.php/image/get_album?size=mid&md5=" + mHummingSongs.get(position).getMd5();
        AppMRadar.getInstance().getFinalBitmap()
                .display(holder.iv_album, iconUrl, true);
        holder.linear_single.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the song page with the recording turned into a track by
                // getBelletoMusicTrack, which is separate from the getMusicTrack conversion play
                // uses.
                ActivitySingle.toActivitySingle(mContext, HummingSong.getBelletoMusicTrack(mHummingSongs.get(position)), false, 20, 0L);
            }
        });
        // The singer's icon is loaded only when a URL is present; otherwise the default set above
        // stays.
        if (!TextUtils.isEmpty(mHummingSongs.get(position).getIconUrl())) {
            AppMRadar.getInstance().getFinalBitmap()
                    .display(holder.iv_user, mHummingSongs.get(position).getIconUrl(), false);
        }

        // An empty name falls back to the humplay_text_default string, so recycled rows never keep
        // an old name.
        if (TextUtils.isEmpty(mHummingSongs.get(position).getName())) {
            holder.tv_name.setText(R.string.humplay_text_default);
        } else {
            holder.tv_name.setText(mHummingSongs.get(position).getName());
        }
        // The stored time is in seconds; times 1000L gives milliseconds as a long, e.g. 1500000000
        // becomes 1500000000000, past the int range.
        holder.tv_time.setText(TopicUtil.Unix2LocalStamp(mContext,
                mHummingSongs.get(position).getTime() * 1000L));
        holder.tv_rate.setText(new StringBuilder().append(mHummingSongs.get(position).getScore())
                .toString());
        // Inclusive threshold: 90 and above gets 0xFFff0000 and 89 or below gets 0xFF5cb5ff; both
        // branches set a color because rows are recycled.
        if (mHummingSongs.get(position).getScore() >= 90) {
            holder.tv_rate.setTextColor(0xFFff0000);
        } else {
            holder.tv_rate.setTextColor(0xFF5cb5ff);
        }
        holder.iv_user.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rows without a uid ignore avatar taps.
                if (!TextUtils.isEmpty(mHummingSongs.get(position).getUid())) {
                    ActivityOthers.toActivity(mContext, mHummingSongs.get(position).getUid(),
                            mHummingSongs.get(position).getName(), mHummingSongs.get(position).getIconUrl(), false);
                }
            }
        });
        try {
            if (AppMRadar.getInstance().getIPlayerService().isPlaying()) {
                MusicTrack musicTrack = AppMRadar.getInstance().getIPlayerService().getCurTrack();
                // Both conditions must hold: the md5 equals the current track's music ID and the
                // track type is 5. Any other playing track leaves this row idle.
                if (mHummingSongs.get(position).getMd5().equals(musicTrack.getMusicID())
                        && musicTrack.getType() == 5) {
                    holder.iv_play_anim.clearAnimation();
                    // While loading, only the spinner is shown and the image is not changed.
                    if (isLoading) {
                        holder.progress.setVisibility(View.VISIBLE);
                    } else {
                        holder.progress.setVisibility(View.GONE);
                        holder.iv_play_anim.setImageResource(R.drawable.sendhelp_play);
                        // If sendhelp_play is not an AnimationDrawable, the cast throws, and the
                        // catch below switches the row to the idle image.
                        AnimationDrawable anim = (AnimationDrawable) holder.iv_play_anim.getDrawable();
                        anim.start();
                    }

                } else {
                    holder.progress.setVisibility(View.GONE);
                    holder.iv_play_anim.clearAnimation();
                    holder.iv_play_anim.setImageResource(R.drawable.userhelp_play_anim3);
                }
            } else {
                holder.progress.setVisibility(View.GONE);
                holder.iv_play_anim.clearAnimation();
                holder.iv_play_anim.setImageResource(R.drawable.userhelp_play_anim3);
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.progress.setVisibility(View.GONE);
            holder.iv_play_anim.clearAnimation();
            holder.iv_play_anim.setImageResource(R.drawable.userhelp_play_anim3);
        }
        return convertView;
    }

    /**
     * Acts as a toggle. If something is playing, it is stopped first, and it stays stopped when
     * its music ID equals this row's md5. Otherwise the playlist is cleared, refilled with this
     * row's single track, that track is selected and play starts. When nothing is playing, stop is
     * still called before loading. In every case the rows are redrawn afterwards.
     */
    private void play(int position) throws Exception {
        if (AppMRadar.getInstance().getIPlayerService().isPlaying()) {
            MusicTrack musicTrack = AppMRadar.getInstance().getIPlayerService().getCurTrack();
            // The current track is read before stop so its ID can still be compared; stopping
            // first is what lets a second tap on the same row end playback.
            AppMRadar.getInstance().getIPlayerService().stop();
            if (!musicTrack.getMusicID().equals(mHummingSongs.get(position).getMd5())) {
                MobclickAgent.onEvent(mContext, "humming_play");
                Playlist mPlaylist = mPlayerManager.getPlaylist();
                // 清空已有的播放列表
                mPlaylist.clear();
                // 转换成应用内部MusicTrack对象格式
                MusicTrack track = HummingSong.getMusicTrack(mHummingSongs.get(position));
                // 将歌曲添加到播放队列
                mPlaylist.addTrack(track);
                // The index is looked up by music ID in the playlist that now holds only this
                // track.
                int trackIndex = mPlayerManager.getPlaylist().getTrackIndex(track.getMusicID());
                // 选择指定索引位置的歌曲为当前播放的歌曲
                PlayerManager.getInstance().getPlaylist().select(trackIndex);
                AppMRadar.getInstance().getIPlayerService().play();
            }
        } else {
            MobclickAgent.onEvent(mContext, "humming_play");
            AppMRadar.getInstance().getIPlayerService().stop();
            Playlist mPlaylist = mPlayerManager.getPlaylist();
            // 清空已有的播放列表
            mPlaylist.clear();
            // 转换成应用内部MusicTrack对象格式
            MusicTrack track = HummingSong.getMusicTrack(mHummingSongs.get(position));
            // 将歌曲添加到播放队列
            mPlaylist.addTrack(track);
            int trackIndex = mPlayerManager.getPlaylist().getTrackIndex(track.getMusicID());
            // 选择指定索引位置的歌曲为当前播放的歌曲
            PlayerManager.getInstance().getPlaylist().select(trackIndex);
            AppMRadar.getInstance().getIPlayerService().play();
        }
        // The redraw moves the indicator off the old row and onto the new one.
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Notifies the list view first, then the observer if one is set.
        super.notifyDataSetChanged();
        if (mObserver != null) {
            mObserver.onDataChange();
        }
    }

    @Override
    public void onTrackStart(MusicTrack track) {
        Logger.e(TAG, "onTrackStart");
        // Non-type-5 tracks are ignored and leave isLoading unchanged.
        if (track.getType() == 5) {
            isLoading = true;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onTrackPause(MusicTrack track) {
        Logger.e(TAG, "onTrackPause");
    }

    @Override
    public void onTrackStop(MusicTrack track) {
        Logger.e(TAG, "onTrackStop");
        // A null track is ignored; isLoading stays as it was, and the redraw shows idle rows once
        // the service reports not playing.
        if (track != null && track.getType() == 5) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onTrackResume(MusicTrack track) {
        Logger.e(TAG, "onTrackResume");
    }

    @Override
    public void onTrackBuffering(int percent) {

    }

    @Override
    public void onTrackProgress(long miliSeconds) {

    }

    @Override
    public boolean onTrackError(int errorCode, MusicTrack track) {
        Logger.e(TAG, "onTrackError");
        if (track.getType() == 5) {
            isLoading = false;
            notifyDataSetChanged();
        }
        // Returns false for every error.
        return false;
    }

    @Override
    public void onTrackPreparing(MusicTrack track) {
        Logger.e(TAG, "onTrackPreparing");
    }

    @Override
    public void onTrackPrepared(MusicTrack track) {
        Logger.e(TAG, "onTrackPrepared");
        if (track.getType() == 5) {
            isLoading = false;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onTrackCached(MusicTrack track) {
        Logger.e(TAG, "onTrackCached");
    }

    /**
     * Caches the row's child views, including the song title, artist, album art and song strip
     * this layout adds; position is rewritten on each bind.
     */
    public static class ViewHolder {
        public RoundImageView iv_user;
        public ProgressBar progress;
        public TextView tv_name;
        public TextView tv_time;
        public TextView tv_rate;
        public TextView tv_duration;
        public ImageView iv_play_anim;
        public RelativeLayout relativeLayout;
        public TextView tv_title;
        public TextView tv_artist;
        ImageView iv_album;
        public int position;
        LinearLayout linear_single;
    }

    public void setDataChangeObserver(DataChangeObserver observer) {
        // One observer at a time; a later call replaces it, and null turns the callback off.
        mObserver = observer;
    }

    public interface DataChangeObserver {
        void onDataChange();
    }

    public void release() {
        // Removes the listener registered in the constructor under the stored key; call it once
        // the adapter is no longer in use.
        this.mPlayerManager.removePlayListener(mListenerKey);
    }
}
