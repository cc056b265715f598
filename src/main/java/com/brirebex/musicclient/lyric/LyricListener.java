/*
 * Callbacks fired when a lyric load starts, finds lyrics, or finds none.
 */
package com.brirebex.musicclient.lyric;

public interface LyricListener{
	
	public void onLoadStart();
	
	public void onLyricFound();
	
	public void onLyricMissing();
	
}
