/*
 * A UI-facing wrapper that starts PlayerService and forwards playback commands and queries to the
 * PlayerEngine singleton. Starting playback goes through requestAudioFocus: it stops
 * PlaybackManager's playback, refuses while FragmentMain.state is 4, and otherwise asks the
 * AudioManager for music focus and syncs the service playlist; the engine plays only when focus is
 * granted. Next and previous skip the focus request and only sync the playlist before moving.
 * Query methods read straight from the engine.
 */
package com.brirebex.musicclient.player;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.brirebex.musicclient.AppMRadar;
import com.brirebex.musicclient.FragmentMain;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.speexcache.PlaybackManager;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.ToastUtil;

/**
 *
 * 作用为包装PlayerService与UI之间调用的接口
 */
public class PlayerManager {

    private Context context;

    public PlayerManager(Context context) {
        // The service is started before the context is stored, so every PlayerManager construction
        // issues a startService call.
        context.startService(new Intent(context, PlayerService.class));
        this.context = context;
    }

    /**
     * Returns true only when focus is granted; in state 4 it shows a tip toast and returns false
     * without asking for focus.
     */
    private boolean requestAudioFocus() {
        if (PlaybackManager.getInstance().isPlaying()) {
            PlaybackManager.getInstance().stop();
        }
        if (FragmentMain.state == 4) {
            ToastUtil.show(AppMRadar.getInstance(), R.string.auto_play_tip);
        } else {
            int audioFocus = AppMRadar.getInstance().getAudioManager().requestAudioFocus(AppMRadar.getInstance().getAudioFocusListener(),
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

            // Any result other than granted, such as a failed request, falls through to false
            // without syncing the playlist.
            if (audioFocus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                PlayerService.syncPlaylist();
                try {
                    // PlaybackManager is checked again after the sync, inside a try that only
                    // prints exceptions, so a failing stop still returns true.
                    if (PlaybackManager.getInstance().isPlaying()) {
                        PlaybackManager.getInstance().stop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        }
        return false;
    }

    public void stop() {
        PlayerEngine.getInstance().stop();
    }

    /**
     * Once focus is granted the flag reaches the engine unchanged; without focus the engine is not
     * called at all.
     */
    public void startPlayback(boolean play) {
        if (requestAudioFocus()) {
            PlayerEngine.getInstance().play(play);
        }
    }

    public void setRepeatMode(int playMode) {
        LogUtil.error("PlayerService", "setRepeatMode");
        PlayerEngine.getInstance().setPlayMode(playMode);
    }

    public void play() {
        startPlayback(false);
    }

    public void playPrevious() {
        LogUtil.error("PlayerService", "prev()");
        // The playlist is synced before moving so the engine steps through the current list;
        // unlike start, no audio focus is requested.
        PlayerService.syncPlaylist();
        PlayerEngine.getInstance().playPrevious(true);
    }


    public void pause() {
        LogUtil.error("PlayerService", "pause()");
        PlayerEngine.getInstance().pause();
    }

    public boolean isPlaying() {
        return PlayerEngine.getInstance().isPlaying();

    }


    public int getRepeatMode() {
        LogUtil.error("PlayerService", "getRepeatMode");
        return PlayerEngine.getInstance().getPlayMode();
    }


    public long getPosition() {
        return PlayerEngine.getInstance().getPosition();
    }

    public Playlist getPlaylist() {
        return PlayerEngine.getInstance().getPlaylist();
    }

    public long getDuration() {
        return PlayerEngine.getInstance().getDuration();
    }

    public void playNext() {
        LogUtil.error("PlayerService", "next()");
        PlayerService.syncPlaylist();
        PlayerEngine.getInstance().playNext(true);
    }

    public MusicTrack getCurrentTrack() {
        // Returns null, rather than dereferencing, when the engine has no playlist.
        return PlayerEngine.getInstance().getPlaylist() == null ? null : PlayerEngine.getInstance().getPlaylist().getCurrentTrack();
    }

}
