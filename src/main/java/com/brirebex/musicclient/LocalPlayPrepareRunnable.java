/*
 * Applies a prepared track to ActivityLocalPlayEn. It converts the MusicTrack with
 * ToastUtil.toBelletoTrack, stores it as currentTrack, calls updateTrackInfo, and shows the pause
 * image on the play button.
 */
package com.brirebex.musicclient;

import com.brirebex.musicclient.player.MusicTrack;
import com.brirebex.musicclient.util.ToastUtil;

class LocalPlayPrepareRunnable implements Runnable {

  final ActivityLocalPlayEn activity;
  private final MusicTrack track;

  LocalPlayPrepareRunnable(ActivityLocalPlayEn activity, MusicTrack track) {
    this.activity = activity;
    this.track = track;
  }

  @Override
  public void run() {
    activity.currentTrack = ToastUtil.toBelletoTrack(track);
    activity.updateTrackInfo();
    activity.playButton.setBackgroundResource(R.drawable.localplay_btn_pause);
  }
}
