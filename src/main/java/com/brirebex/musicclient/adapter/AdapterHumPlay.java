/*
 * Binds a list of humming recordings to rows that show the singer's avatar, name, post time, score
 * and duration, and turns a row tap into play or stop on the shared player. The constructor
 * registers the adapter with the PlayerManager singleton under a listener key. Player callbacks
 * then set isLoading and call notifyDataSetChanged, so getView redraws every row against the
 * player service's current track. Only the row whose md5 matches the playing track's music ID,
 * with track type 5, shows the spinner or the running animation. release removes the registration
 * made in the constructor.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.brirebex.musicclient.ActivityOthers;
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
 * 清唱列表：左侧是用户头像，右侧是用户昵称，清唱录音时间，清唱得分，清唱录音的时长。
 * 点击条目直接播放该清唱录音，如果点击当前正在播放的条目则停止播放，反之，若点击别的条目，直接播放别的清唱录音，播放时，该条目显示动态的播放图
 **/
public class AdapterHumPlay extends BaseAdapter implements
        PlayerEngineListener {

    /**
     * Log tag passed to Logger by every player callback.
     */
    private static final String TAG = "AdapterHumPlay";
    private Context mContext;
    private List<HummingSong> mHummingSongs;
    private PlayerManager mPlayerManager;
    /**
     * Set to true by onTrackStart and back to false by onTrackPrepared or onTrackError, in each
     * case only for type 5 tracks; while it is true, getView shows the spinner on the playing row
     * instead of the animation.
     */
    private boolean isLoading;
    /**
     * Optional listener; notifyDataSetChanged calls it after every redraw request, including those
     * from play and from player callbacks.
     */
    private DataChangeObserver mObserver;
    /**
     * Stored so that release removes the same registration the constructor made.
     */
    private int mListenerKey;

    public AdapterHumPlay(Context context, List<HummingSong> listSongs) {
        // Default listener key 15, which differs from AdapterHumming's default of 16.
        this(context, listSongs, 15);
    }

    public AdapterHumPlay(Context context, List<HummingSong> listSongs, int listenerKey) {
        this.mContext = context;
        this.mHummingSongs = listSongs;
        this.mPlayerManager = PlayerManager.getInstance();
        // From here on the adapter receives player callbacks until release removes them under the
        // same key.
        this.mPlayerManager.setPlayEngineListener(this, listenerKey);
        this.mListenerKey = listenerKey;
    }

    @Override
    public int getCount() {
        // The list is held by reference, so a caller that changes it must call
        // notifyDataSetChanged to refresh the rows.
        return mHummingSongs.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; rows read mHummingSongs directly by index.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflation and the findViewById lookups happen only for a new row; a recycled row gets
        // its ViewHolder back from the view tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_hum_play, parent, false);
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
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.position = position;

        // Listeners are set again on every bind, not only at inflation, because a recycled row
        // must act on its new position, which the anonymous class captures.
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Exceptions from the player service are printed and swallowed, so a failed
                    // tap never propagates out of the click handler.
                    play(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The avatar is reset to the default first, so a recycled row does not keep the previous
        // user's picture when the new icon URL is empty.
        holder.iv_user.setImageResource(R.drawable.user_icon);
        // The duration gets a trailing double quote, e.g. 12 shows as 12".
        holder.tv_duration.setText(String.valueOf(mHummingSongs.get(position).getDuration()) + "\"");
        if (!TextUtils.isEmpty(mHummingSongs.get(position).getIconUrl())) {
            AppMRadar.getInstance().getFinalBitmap()
                    .display(holder.iv_user, mHummingSongs.get(position).getIconUrl(), false);
        }

        if (TextUtils.isEmpty(mHummingSongs.get(position).getName())) {
            holder.tv_name.setText(R.string.humplay_text_default);
        } else {
            holder.tv_name.setText(mHummingSongs.get(position).getName());
        }
        // The post time is in seconds; multiplying by 1000L gives milliseconds in long arithmetic,
        // e.g. 1500000000 becomes 1500000000000, which would overflow an int.
        holder.tv_time.setText(TopicUtil.Unix2LocalStamp(mContext,
                mHummingSongs.get(position).getTime() * 1000L));
        holder.tv_rate.setText(new StringBuilder().append(mHummingSongs.get(position).getScore())
                .toString());
        // The threshold is inclusive: a score of 90 gets 0xFFff0000 and 89 gets 0xFF5cb5ff. Both
        // branches set a color because rows are recycled.
        if (mHummingSongs.get(position).getScore() >= 90) {
            holder.tv_rate.setTextColor(0xFFff0000);
        } else {
            holder.tv_rate.setTextColor(0xFF5cb5ff);
        }
        holder.iv_user.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only rows that carry a uid open that user's page.
                if (!TextUtils.isEmpty(mHummingSongs.get(position).getUid())) {
                    ActivityOthers.toActivity(mContext, mHummingSongs.get(position).getUid(),
                            mHummingSongs.get(position).getName(), mHummingSongs.get(position).getIconUrl(), false);
                }
            }
        });
        try {
            if (AppMRadar.getInstance().getIPlayerService().isPlaying()) {
                MusicTrack musicTrack = AppMRadar.getInstance().getIPlayerService().getCurTrack();
                // A row counts as playing only when both its md5 matches the current track's music
                // ID and the track type is 5; the same md5 playing as another type shows the idle
                // image.
                if (mHummingSongs.get(position).getMd5().equals(musicTrack.getMusicID())
                        && musicTrack.getType() == 5) {
                    holder.iv_play_anim.clearAnimation();
                    // While loading, only the spinner is shown and the image view keeps whatever
                    // it last displayed.
                    if (isLoading) {
                        holder.progress.setVisibility(View.VISIBLE);
                    } else {
                        holder.progress.setVisibility(View.GONE);
                        holder.iv_play_anim.setImageResource(R.drawable.sendhelp_play);
                        // The cast needs sendhelp_play to be an AnimationDrawable; if it is not,
                        // the ClassCastException lands in the catch below and the row shows idle.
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
     * Works as a toggle. If something is playing, it is stopped first. If that was this row's
     * recording (music ID equals md5), playback stays stopped; otherwise the playlist is replaced
     * by this single track and started. When nothing is playing, stop is still called before the
     * track is loaded. In every case the rows are redrawn so the indicator follows the new state.
     */
    private void play(int position) throws Exception {
        if (AppMRadar.getInstance().getIPlayerService().isPlaying()) {
            MusicTrack musicTrack = AppMRadar.getInstance().getIPlayerService().getCurTrack();
            // Stopping before the comparison is what makes a tap on the playing row end playback.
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
                // The index is looked up by music ID in the playlist that was just cleared and
                // refilled with this one track.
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
        // Redraws all rows so the old row drops its animation and the new one picks it up.
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // The BaseAdapter notification runs first, then the observer is told.
        super.notifyDataSetChanged();
        if (mObserver != null) {
            mObserver.onDataChange();
        }
    }

    @Override
    public void onTrackStart(MusicTrack track) {
        Logger.e(TAG, "onTrackStart");
        // Only type 5 tracks affect this list; other tracks leave isLoading unchanged.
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
        // A null track is ignored. isLoading is not changed here; the redraw alone resets the rows
        // once isPlaying reports false.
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
     * Caches a row's child views so each rebind skips findViewById; position is rewritten on each
     * bind.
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
        public int position;
    }

    public void setDataChangeObserver(DataChangeObserver observer) {
        // Holds one observer at a time; a later call replaces it, and null turns the callback off.
        mObserver = observer;
    }

    public interface DataChangeObserver {
        void onDataChange();
    }

    public void release() {
        // Undoes the constructor's registration using the stored key; call it when the adapter is
        // no longer shown.
        this.mPlayerManager.removePlayListener(mListenerKey);

    }
}
