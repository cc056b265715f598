/*
 * Sets the local player's play button background to the play drawable; its body is the same as
 * ShowPlayButtonRunnable's.
 */
package com.brirebex.musicclient;

class ShowPlayButtonAltRunnable implements Runnable {

  final ActivityLocalPlayEn activity;

  ShowPlayButtonAltRunnable(ActivityLocalPlayEn activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.playButton.setBackgroundResource(R.drawable.localplay_btn_play);
  }
}
