package com.brirebex.musicclient;

/**
 * Playback control that implementers supply: play a URL, query state, pause, stop.
 */
public abstract interface PageCallback
{
  public abstract void playUrl(String paramString);

  public abstract boolean isPlaying();

  public abstract void pausePlayback();

  public abstract void stopPlayback();
}
