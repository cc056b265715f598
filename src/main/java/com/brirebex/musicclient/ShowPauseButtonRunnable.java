/*
 * Sets the local player's play button background to the pause drawable, as a Runnable that can be
 * queued.
 */
package com.brirebex.musicclient;

class ShowPauseButtonRunnable implements Runnable {

  final ActivityLocalPlayEn activity;

  ShowPauseButtonRunnable(ActivityLocalPlayEn activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.playButton.setBackgroundResource(R.drawable.localplay_btn_pause);
  }
}
