/*
 * Holds one shared engine that plays a Playlist through one TrackPlayer at a time. play resumes or
 * rebuilds the player for the current track, while playNext and playPrevious move the index by
 * play mode and then force a new player. Errors and completions from TrackPlayer and
 * StreamDownloadThread come back here, and the follow-up skips are posted to mainHandler. lock is
 * shared with TrackPlayer's callbacks, and setPlaylist must come before any play call.
 */
package com.brirebex.musicclient.player;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.brirebex.musicclient.AppMRadar;

import java.io.File;
import java.util.LinkedList;

public class PlayerEngine {
	public static StreamUrlProvider urlProvider;

	private static PlayerEngine instance;

	private Playlist playlist;
	/**
	 * 0 sequential loop, 1 random, 2 single repeat; any other value restarts the same track on
	 * each move.
	 */
	private int playMode = 0;
	final Object lock = new Object();
	PlaybackListener listener;
	TrackPlayer player;
	boolean playing;
	/**
	 * 播放进度刷新任务
	 */
	Runnable progressTask = new ProgressTask(this);
	private Context context;

	private PlayerEngine() {
	}

	/**
	 * 判断源类型：1 本地文件，2 在线播放，3 先下载再播放
	 */
	int resolveSource(MusicTrack track) {
		// Type 5 stays 2 without a path lookup. An empty path is filled in on the track itself; an
		// existing file gives 1, anything else gives 3 while onlineEnabled holds.
		int type = 2;
		if (track.getType() == 5) {
			return type;
		}

		if (TextUtils.isEmpty(track.getPath())) {
			track.setPath(TrackPaths.getPlayableUrl(track));
		}

		String path = track.getPath();
		if (!TextUtils.isEmpty(path) && new File(path).exists()) {
			type = 1;
		} else {
			if (onlineEnabled) {
				type = 3;
			}
		}

		return type;
	}

	/**
	 * 返回一个PlayerEngine对象
	 */
	public static PlayerEngine getInstance() {
		// The Handler fields bind to the calling thread's Looper, so the first call must come from
		// a thread that has one; after release, a fresh engine is built.
		if (instance == null) {
			instance = new PlayerEngine();
		}
		return instance;
	}

	/**
	 * 设置播放模式：0 顺序循环，1 随机，2 单曲重复
	 * 
	 * @param playMode
	 */
	public void setPlayMode(int playMode) {
		this.playMode = playMode;
	}

	/**
	 * <p>
	 * 当{@link TrackPlayer}在播放过程中发生错误,则交由当前的PlayEngine对象处理：
	 * 若监听器未处理该错误，则记录错误时间，在已记录错误少于5次且列表多于一首时，
	 * 或最近5次错误的时间跨度超过15秒时，播放下一首
	 * </p>
	 * 
	 * @param errorFlag
	 *            错误类型
	 * @param track
	 *            播放错误的Track对象
	 * @param log
	 *            错误信息
	 */
	public void reportError(int errorFlag, MusicTrack track, String log) {
		playing = false;
		// A listener returning true from onTrackError takes over, and nothing is recorded or
		// posted.
		boolean unhandled = listener == null ? true : !listener.onTrackError(errorFlag, track);
		if (unhandled) {
			// count is the size before this error, and at most five times are kept. It skips ahead
			// when fewer than five came before and the list has more than one track, or when the
			// kept times span over 15 s. Example: errors at 2, 4, 6, 8, 10 and 12 s keep 4 to 12
			// s, a span of 8 s, so the sixth posts nothing.
			int count = errorTimes.size();
			if (count >= 5) {
				errorTimes.remove();
			}
			errorTimes.add(System.currentTimeMillis());
			if ((count < 5 && playlist.size() > 1)
					|| (errorTimes.getLast() - errorTimes.getFirst() > 15000L)) {
				mainHandler.post(new AutoAdvanceTask(this));
			}
		}
	}

	/**
	 * 设置直接播放的播放列表
	 * 
	 * @param playlist
	 *            Playlist列表
	 * @see Playlist
	 */
	public void setPlaylist(Playlist playlist) {
		this.playlist = playlist;
	}

	public void setListener(PlaybackListener listener) {
		this.listener = listener;
	}

	public void play(boolean forcedNext) {
		synchronized (lock) {
			this.context = context;
			if (!playlist.isEmpty()) {
				playing = true;
				if (playlist.getCurrentIndex() == -1) {
					playlist.setCurrentIndex(0);
				}
				final MusicTrack currTrack = playlist.getCurrentTrack();

				// A matching track without forcedNext resumes the existing player. Anything else
				// releases that player, so its callbacks and download thread stop, and starts a
				// new one.
				if (!forcedNext && player != null && currTrack.equals(player.track)) {
					if (listener != null) {
						listener.onTrackPrepared(currTrack);
					}
					player.startPlayback();
				} else {
					if (player != null) {
						player.releaseTrack();
						player = null;
					}
					if (listener != null) {
						listener.onTrackStarted(currTrack);
					}
					player = new TrackPlayer(this, currTrack);
					player.startPlayback();
				}
			}
		}
	}

	public void release() {
		instance = null;
	}

	/**
	 * 播放上一首
	 * 
	 * @param onCompletion
	 *            为true时单曲重复模式下也切换曲目
	 */
	public void playPrevious(boolean onCompletion) {
		if (!playlist.isEmpty()) {
			switch (playMode) {
			case 0:
				playlist.previous();
				break;
			case 1:
				playlist.shuffle();
				break;
			case 2:
				if (onCompletion) {
					playlist.previous();
				}
				break;
			}
			play(true);
		}
	}

	public Playlist getPlaylist() {
		return playlist;
	}

	/**
	 * 播放下一首
	 * 
	 * @param onCompletion
	 *            为true时单曲重复模式下也切换曲目
	 */
	public void playNext(boolean onCompletion) {
		try {
			if (AppMRadar.getInstance().getPlayer().getCurrentTrack().getType() == 5) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!playlist.isEmpty()) {
			switch (playMode) {
			case 0:
				playlist.next();
				break;
			case 1:
				playlist.shuffle();
				break;
			case 2:
				// CompletionTask passes false, so a finished track repeats; AutoAdvanceTask passes
				// true, so a failing track is left behind.
				if (onCompletion) {
					playlist.next();
				}
				break;
			}

			play(true);

		}
	}

	public void pause() {
		synchronized (lock) {
			if (player != null) {
				playing = false;
				player.pausePlayback();
				if (listener != null) {
					listener.onTrackNext(player.track);
				}
			}
		}

	}

	public void stop() {
		synchronized (lock) {
			if (player != null) {
				playing = false;
				player.stopPlayback();
				player.releaseTrack();
				player = null;
				if (listener != null) {
					listener.onTrackPrevious(getPlaylist().getCurrentTrack());
				}
			}
		}
	}

	public int getPlayMode() {
		return playMode;
	}

	/**
	 * 返回当前正播放Track的总时长
	 */
	public long getDuration() {
		if (player != null) {
			return playlist.getCurrentTrack() != null && playlist.getCurrentTrack().getDuration() > 0 ? playlist
					.getCurrentTrack().getDuration() : player.getTrackDuration();
		} else {
			return 0;
		}
	}

	/**
	 * 返回当前播放位置
	 */
	public long getPosition() {
		if (player != null) {
			return player.getTrackPosition();
		} else {
			return 0;
		}
	}

	/**
	 * 当前播放状态
	 */
	public boolean isPlaying() {
		return playing;
	}

	private boolean onlineEnabled = true;

	private LinkedList<Long> errorTimes = new LinkedList<Long>();
	Handler mainHandler = new Handler();
	private Handler workHandler = new Handler();

}
