package com.brirebex.musicclient.player;

/**
 * <p>
 * 系统中需使用{@link PlayerEngine}做为播放引擎的过程中，需实现该接口，以通知播放引擎，如何获取需在线播放的{@link MusicTrack}的Url，
 * 并赋值给{@link PlayerEngine#urlProvider}
 * </p>
 */
public interface StreamUrlProvider {

	/**
	 * Returning "error" is treated as no network; null or empty is treated as no URL.
	 */
	public String getStreamUrl();

}
