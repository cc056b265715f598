/*
 * Sets the local player's play button background to the play drawable, undoing
 * ShowPauseButtonRunnable.
 */
package com.brirebex.musicclient;

class ShowPlayButtonRunnable implements Runnable {

  final ActivityLocalPlayEn activity;

  ShowPlayButtonRunnable(ActivityLocalPlayEn activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.playButton.setBackgroundResource(R.drawable.localplay_btn_play);
  }
}
