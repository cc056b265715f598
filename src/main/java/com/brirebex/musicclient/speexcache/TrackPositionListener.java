/*
 * Position listener attached to each AudioTrack that AudioPlayer creates. Both callbacks only log;
 * the periodic one logs the track's playback head position in frames.
 */
package com.brirebex.musicclient.speexcache;

import android.media.AudioTrack;

import com.brirebex.musicclient.util.LogUtil;

class TrackPositionListener
implements AudioTrack.OnPlaybackPositionUpdateListener {
	final AudioPlayer player;

	TrackPositionListener(AudioPlayer player) {
		this.player = player;
	}

/*
 * 位置回调函数.
 */
	@Override
	public void onMarkerReached(AudioTrack track) {
		LogUtil.error("onMarkerReached", "");
	}

/*
 * 指定时间间隔通过回调函数.
 */
	@Override
	public void onPeriodicNotification(AudioTrack track) {

		LogUtil.error("onPeriodicNotification", track.getPlaybackHeadPosition()
				+ "//");
	}
}
