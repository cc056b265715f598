/*
 * Wraps one MediaPlayer around one track and records its phase in state. startPlayback either
 * prepares a local file directly or starts a StreamDownloadThread. onPrepared then seeks to
 * seekPosition, and onSeekComplete starts playback only if playRequested is still set. Completion
 * posts CompletionTask and errors go to engine.reportError. onCompletion, onError and onPrepared
 * lock engine.lock, the same lock PlayerEngine holds around player changes.
 */
package com.brirebex.musicclient.player;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.brirebex.musicclient.util.LogUtil;

import java.io.File;

class TrackPlayer extends MediaPlayer implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnSeekCompleteListener {

	/**
	 * 0 空闲，1 已设置数据源，2 准备中，3 已准备，4 播放中，5 暂停，6 停止，7 播放完成
	 */
	public int state;
	public StreamDownloadThread downloader;
	public int seekPosition;
	public MusicTrack track;
	/**
	 * 1 local file, 2 stream the URL, 3 download then play, as resolveSource returns.
	 */
	public int sourceType;
	public boolean seeking;
	public boolean downloaded = false;
	/**
	 * 释放后为true，此后忽略所有回调
	 */
	public boolean released = false;
	/**
	 * Lets a start requested during preparation take effect in onSeekComplete, and lets a pause
	 * cancel it.
	 */
	public boolean playRequested;
	final PlayerEngine engine;

	/**
	 * 创建播放器：解析曲目的来源类型并注册各回调
	 */
	public TrackPlayer(final PlayerEngine engine, MusicTrack track) {
		super();
		this.engine = engine;
		this.track = track;
		this.sourceType = engine.resolveSource(track);
		setAudioStreamType(AudioManager.STREAM_MUSIC);
		setOnPreparedListener(this);
		setOnBufferingUpdateListener(this);
		setOnCompletionListener(this);
		setOnErrorListener(this);
		setOnSeekCompleteListener(this);

		state = 0;
	}

	public void startPlayback() {
		playRequested = true;
		LogUtil.error("doPlay", "mState:" + state);
		// Only states 0 and 5 do anything; a call while preparing just sets playRequested.
		switch (sourceType) {
		case 1:
			try {
				if (state == 0) {
					setDataSource(track.getPath());
					state = 1;

					if (!released && engine.listener != null) {
						engine.listener.onTrackSeeked(track);
					}

					prepareAsync();
					state = 2;
				} else if (state == 5) {
					start();
					state = 4;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				if (!released) {
					engine.reportError(4, track, "MediaPlayer Error " + ex);
				}
			}
			break;
		case 2:
		case 3:
			if (state == 0) {
				downloader = new StreamDownloadThread(engine, this, track, sourceType);
				downloader.start();
			} else if (state == 5) {
				start();
				state = 4;
			}
			break;
		}

	}

	public void releaseTrack() {
		// Set first so the download thread and late callbacks see it before the player is torn
		// down.
		released = true;
		state = 0;
		reset();
		release();

		// A fully downloaded cache file is moved to the temp path unless a file already exists
		// there; the listener hears onTrackPaused only if the rename succeeds.
		if (downloaded) {
			String fpath = TrackPaths.getDownloadPath(track);
			File downloadedFile = new File(fpath);
			if (downloadedFile.exists()) {
				File copiedFile = new File(TrackPaths.getTempPath(track));
				if (!copiedFile.exists() && downloadedFile.renameTo(copiedFile) && engine.listener != null) {
					engine.listener.onTrackPaused(track);
				}
			}
		}
	}

	public void pausePlayback() {
		playRequested = false;
		// Pausing before playback starts only clears playRequested, so onSeekComplete lands in
		// state 5 instead of 4.
		if (state == 4) {
			try {
				pause();
				state = 5;
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	public void stopPlayback() {
		playRequested = false;
		if (state == 4 || state == 5) {
			try {
				stop();
				state = 6;
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	public int getTrackDuration() {
		int time = 0;
		if (state == 3 || state == 4 || state == 5) {
			try {
				time = getDuration();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return time;
	}

	public int getTrackPosition() {
		int time = 0;
		if (state == 3 || state == 4 || state == 5) {
			try {
				time = getCurrentPosition();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return time;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (!released && engine.listener != null) {
			engine.listener.onRepeatModeChanged(percent);
		}
	}

	@Override
	public void onCompletion(final MediaPlayer mp) {
		synchronized (engine.lock) {
			if (!released) {
				LogUtil.error("PlayerEngine", "onCompletion");
				state = 7;
				engine.mainHandler.removeCallbacks(engine.progressTask);
				LogUtil.error("PlayerEngine", "onCompletion22222222");
				if (engine.listener != null) {
					engine.listener.onTrackPrevious(track);
				}
				// 播放结束
				engine.playing = false;

				// playNext runs later on mainHandler's thread, after this callback returns and the
				// lock is freed.
				engine.mainHandler.post(new CompletionTask(this));
			}
		}
	}

	private long lastErrorTime;
	private long errorCount;

	@Override
	public synchronized boolean onError(MediaPlayer mp, int what, int extra) {
		synchronized (engine.lock) {
			if (!released) {
				// Every unreleased branch reports one error. Returning true tells MediaPlayer the
				// error is handled, so onCompletion is not also called.
				if (what == 1) {
					engine.reportError(4, track, "extra " + extra);
				} else if (what != -1) {
					engine.reportError(4, track, "MediaPlayer Error " + what + " extra " + extra);
				} else {
					long now = System.currentTimeMillis();
					if (now - lastErrorTime > 1000L) {
						errorCount = 1;
						lastErrorTime = now;
					} else {
						errorCount++;
						if (errorCount > 2) {

							engine.reportError(4, track, "MediaPlayer Error " + what + " extra " + extra);
							return true;
						}
					}
					engine.reportError(4, track, "MediaPlayer Error " + what + " extra " + extra);
				}
			}
			return true;
		}
	}

	@Override
	public void onPrepared(final MediaPlayer mp) {
		synchronized (engine.lock) {
			if (!released) {
				state = 3;
				if (engine.listener != null) {
					engine.listener.onTrackCompleted(track);
				}

				seeking = true;
				// Playback starts from onSeekComplete, not here; seekPosition is 0 for a new
				// player unless set beforehand.
				mp.seekTo(seekPosition);
			}
		}
	}

	@Override
	public void onSeekComplete(final MediaPlayer mp) {
		seekPosition = mp.getCurrentPosition();
		seeking = false;

		// Only the first seek after preparing decides between playing and paused; later seeks just
		// record the position.
		if (state == 3) {
			if (playRequested) {
				mp.start();
				state = 4;
				engine.mainHandler.removeCallbacks(engine.progressTask);
				engine.mainHandler.postDelayed(engine.progressTask, 200);
			} else {
				state = 5;
				engine.mainHandler.removeCallbacks(engine.progressTask);
			}
		}
	}

}
