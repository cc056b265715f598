/*
 * Toggles preview playback for a WoMusicAdapter row. Tapping a different row stops the player and
 * starts that row, fetching its address first when needed. Tapping the playing row stops it and
 * sets playingPosition to -1.
 */
package com.brirebex.musicclient.adapter;

import android.text.TextUtils;
import android.view.View;

import com.brirebex.musicclient.AppMRadar;

class ToggleToneClickListener implements View.OnClickListener {
    private final int position;
    final WoMusicAdapter adapter;

    ToggleToneClickListener(WoMusicAdapter woMusicAdapter, int position) {
        this.adapter = woMusicAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (this.adapter.playingPosition != this.position) {
            // autoStop is set false before switching rows, while the stop branch below sets it
            // true.
            this.adapter.autoStop = false;
            // Player errors while stopping are only logged, so the switch continues even if stop
            // fails.
            try {
                if (AppMRadar.getInstance().getPlayer().isPlaying()) {
                    AppMRadar.getInstance().getPlayer().stop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // playingPosition changes before the lookup starts, so Mp3UrlCallback can ignore a
            // late reply for a row the user has already left.
            this.adapter.playingPosition = this.position;
            // the song URL is fetched first when it is not known yet
            if (TextUtils.isEmpty(this.adapter.songs.get(this.position).getMp3Url())) {
                this.adapter.queryTrialAddress(this.position);
            } else {
                this.adapter.playTrack(this.position);
            }
        } else {
            this.adapter.autoStop = true;
            try {
                if (AppMRadar.getInstance().getPlayer().isPlaying()) {
                    try {
                        AppMRadar.getInstance().getPlayer().stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.adapter.playingPosition = -1;
        }
        // Redraws every row so both the previous row and the new row reflect the changed
        // playingPosition.
        this.adapter.notifyDataSetChanged();
    }
}
