package com.brirebex.musicclient.player;

/**
 * 播放器状态监听
 */
public interface PlayerEngineListener {

	/** 播放器开始播放 */
	void onTrackStart(MusicTrack track);

	/** 播放器暂停播放 */
	void onTrackPause(MusicTrack track);

	/** 播放器停止播放 */
	void onTrackStop(MusicTrack track);

	/** 播放器从暂停恢复播放 */
	void onTrackResume(MusicTrack track);

	/** 播放错误 */
	boolean onTrackError(int what, MusicTrack track);

	/** 播放器播放进度 */
	void onTrackProgress(long position);

	/** 播放文件被缓存到本地 */
	void onTrackCached(MusicTrack track);

	/** 播放曲目已经缓冲 */
	void onTrackPrepared(MusicTrack track);

	/** 播放曲目正在缓冲 */
	void onTrackPreparing(MusicTrack track);

	/** 播放曲目缓冲进度 */
	void onTrackBuffering(int percent);

}
