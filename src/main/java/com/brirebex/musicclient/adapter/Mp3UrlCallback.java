/*
 * Receives the song-address lookup for one WoMusicAdapter row, stores the parsed address on that
 * song and starts playback through playTrack.
 */
package com.brirebex.musicclient.adapter;

import android.text.TextUtils;

import com.brirebex.musicclient.thread.TaskCallback;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.net.ApiUtils;

class Mp3UrlCallback implements TaskCallback {
    private final int position;
    final WoMusicAdapter adapter;

    Mp3UrlCallback(WoMusicAdapter woMusicAdapter, int position) {
        this.adapter = woMusicAdapter;
        this.position = position;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(Object result) {
        LogUtil.error("result", new StringBuilder(String.valueOf(result)).toString());
        String mp3Url = ApiUtils.parseSongUrl(result.toString());
        LogUtil.error("mp3url", new StringBuilder(String.valueOf(mp3Url)).toString());
        // An empty address reports a track error only when this row is still marked as playing; a
        // reply for a row the user has since left is dropped.
        if (TextUtils.isEmpty(mp3Url)) {
            if (this.adapter.playingPosition == this.position) {
                this.adapter.onTrackError(0, null);
            }
            return;
        }
        // Storing the address lets a later tap on the same row play directly without another
        // lookup.
        this.adapter.songs.get(this.position).setMp3Url(mp3Url);
        this.adapter.playTrack(this.position);
    }

    @Override
    public void onError(String message) {
        // A failed request follows the same rule: only the row still playing gets the error.
        if (this.adapter.playingPosition == this.position) {
            this.adapter.onTrackError(0, null);
        }
    }

    @Override
    public void onFinish() {
    }
}
