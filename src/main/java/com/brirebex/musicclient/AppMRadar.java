package com.brirebex.musicclient;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.preference.PreferenceManager;

import com.d.a.recognition.ConfigInfo;
import com.brirebex.musicclient.image.AppImageLoader;
import com.brirebex.musicclient.orm.main.DbObserverManager;
import com.brirebex.musicclient.player.PlaybackMonitor;
import com.brirebex.musicclient.player.PlayerEngine;
import com.brirebex.musicclient.player.PlayerManager;
import com.brirebex.musicclient.player.MusicTrack;
import com.brirebex.musicclient.player.StreamUrlProvider;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.services.FloatWindowService;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.NetworkUtils;
import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.synchronization.DownloadObserver;
import com.brirebex.musicclient.synchronization.HistoryAutoObserver;
import com.brirebex.musicclient.synchronization.HistoryObserver;
import com.brirebex.musicclient.synchronization.SonglistObserver;
import com.brirebex.musicclient.synchronization.SonglistSongObserver;
import com.brirebex.musicclient.util.ImageCache;
import com.brirebex.musicclient.util.StateFlags;
import com.brirebex.musicclient.util.StoragePaths;
import com.brirebex.musicclient.util.UserSession;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The Application: one instance for the process, reached through getInstance(). It holds what the
 * screens share: the image loader, the player, a thread pool, and the audio focus.
 */
public class AppMRadar extends Application {

	private static AppMRadar instance;
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private AppImageLoader imageLoader;
	private PlayerManager player;
	private PlaybackMonitor playbackMonitor;
	private BroadcastReceiver receiver;
	/**
	 * The audio of the last recording (8 kHz mono 16-bit PCM): requestRecord writes into it, and
	 * the screens that send the recording (ActivitySendHelp among them) read it.
	 */
	private final ByteArrayOutputStream recordStream = new ByteArrayOutputStream();
	/** A recording is running: from requestRecord until its listener has run. */
	private volatile boolean recording;
	/** stopRecord was called for the running recording. */
	private volatile boolean stopRequested;
	/** The loudness of the last 100 ms recorded, 0 to 10. */
	private volatile int recordLevel;
	private Activity currentActivity;
	private boolean resumed;

	private final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
			// Another app took the audio: playback pauses.
			if (focusChange == AudioManager.AUDIOFOCUS_LOSS && player != null && player.isPlaying()) {
				player.pause();
			}
		}
	};

	public static AppMRadar getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		imageLoader = new AppImageLoader();
		UserSession.load(this);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		StateFlags.audioSearchEnabled = prefs.getBoolean("audio_search", false);
		StateFlags.wifiSearchEnabled = prefs.getBoolean("search_wifi", false);
		// the storage folders, which the code that writes into them (LrcDownloadTask) expects to find
		for (String dir : new String[] { StoragePaths.imageDir, StoragePaths.cacheDir, StoragePaths.lyricDir,
				StoragePaths.recordDir, StoragePaths.aidDir, StoragePaths.hummingDir, StoragePaths.updateDir,
				StoragePaths.musicDir }) {
			new File(dir).mkdirs();
		}
		// The player and its service run from the start, so the service hears the first track.
		getPlayer();
		// each change of the synced tables goes to the account by HistorySynService
		DbObserverManager observers = DbObserverManager.getInstance();
		observers.regeditObserver(DbObserverManager.TYPE_HISTORY, new HistoryObserver(this));
		observers.regeditObserver(DbObserverManager.TYPE_AUTO_HISTORY, new HistoryAutoObserver(this));
		observers.regeditObserver(DbObserverManager.TYPE_DOWNLOAD, new DownloadObserver(this));
		observers.regeditObserver(DbObserverManager.TYPE_SONGLIST, new SonglistObserver(this));
		observers.regeditObserver(DbObserverManager.TYPE_SONGLIST_SONG, new SonglistSongObserver(this));
	}

	/**
	 * Each screen calls this when it is created: the recognition settings are fetched from the
	 * server when they are due.
	 */
	public void init() {
		ConfigInfo.fetchConfigIfDue(this);
	}

	public void onLoginSuccess() {
		UserSession.load(this);
	}

	public AppImageLoader getImageLoader() {
		return imageLoader;
	}

	public synchronized PlayerManager getPlayer() {
		if (player == null) {
			player = new PlayerManager(this);
			PlayerEngine.urlProvider = streamUrlProvider;
		}
		return player;
	}

	/**
	 * Where the engine streams a song from (all but local files, downloads and humming clips): the
	 * link the server gives for the md5 of the track it is on; "error" when offline.
	 */
	private final StreamUrlProvider streamUrlProvider = new StreamUrlProvider() {
		@Override
		public String getStreamUrl() {
			if (!NetworkUtils.isConnected(AppMRadar.this)) {
				return "error";
			}
			MusicTrack track = PlayerEngine.getInstance().getPlaylist().getCurrentTrack();
			return HttpHelper.requestString("http://music.example/musicData/getmp3Link.php",
					new RequestParams("md5", track.getMusicId()));
		}
	};

	public PlaybackMonitor getPlaybackMonitor() {
		if (playbackMonitor == null) {
			playbackMonitor = new PlaybackMonitor(this);
		}
		return playbackMonitor;
	}

	public AudioManager getAudioManager() {
		return (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	}

	public AudioManager.OnAudioFocusChangeListener getAudioFocusListener() {
		return audioFocusListener;
	}

	/** A drawable resource decoded once and then served from ImageCache. */
	public Drawable loadDrawable(int resId) {
		return ImageCache.getInstance().loadDrawable(resId, this);
	}

	public Drawable getDrawable(Context context, int resId) {
		return ImageCache.getInstance().loadDrawable(resId, context);
	}

	/** The memory class of the device, in MB. */
	public int getMemoryClass() {
		return ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
	}

	public void execute(Runnable task) {
		executor.execute(task);
	}

	public Future<?> submit(Runnable task) {
		return executor.submit(task);
	}

	public ByteArrayOutputStream getRecordStream() {
		return recordStream;
	}

	/**
	 * Records from the microphone on a thread of its own, in the form the recognition server takes
	 * (8000 Hz, mono, 16-bit PCM), for ConfigInfo.recordLength milliseconds at most, or until
	 * stopRecord or the end of the microphone's input. The recording replaces the last one in
	 * getRecordStream, and listener runs on the recording thread once it is complete (it is empty
	 * when the microphone could not be opened). While another recording runs, nothing is recorded
	 * and false is returned.
	 */
	public boolean requestRecord(final Runnable listener) {
		synchronized (recordStream) {
			if (recording) {
				return false;
			}
			recording = true;
			stopRequested = false;
			recordStream.reset();
		}
		new Thread("record") {
			@Override
			public void run() {
				try {
					record();
					listener.run();
				} finally {
					recording = false;
				}
			}
		}.start();
		return true;
	}

	/** Ends the running recording early; its listener runs as at its normal end. */
	public void stopRecord() {
		stopRequested = true;
	}

	/** The loudness of the recording now, 0 (silence) to 10, for the record animation. */
	public int getRecordLevel() {
		return recordLevel;
	}

	private void record() {
		AudioRecord recorder = null;
		try {
			int bufferSize = Math.max(3200, AudioRecord.getMinBufferSize(8000,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
			recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
				recorder.startRecording();
				// 16 bytes a millisecond
				long limit = ConfigInfo.recordLength * 16L;
				byte[] buffer = new byte[1600];
				while (!stopRequested && recordStream.size() < limit) {
					int read = recorder.read(buffer, 0, (int) Math.min(buffer.length, limit - recordStream.size()));
					if (read <= 0) {
						break;
					}
					recordStream.write(buffer, 0, read);
					int peak = 0;
					for (int i = 0; i + 1 < read; i += 2) {
						peak = Math.max(peak, Math.abs((short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8))));
					}
					recordLevel = peak * 10 / 32768;
				}
				recorder.stop();
			}
		} catch (Exception e) {
			// no microphone, or no permission to use it
			e.printStackTrace();
		} finally {
			if (recorder != null) {
				recorder.release();
			}
			recordLevel = 0;
		}
	}

	public BroadcastReceiver getReceiver() {
		return receiver;
	}

	public void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	public void onAppResumed() {
		resumed = true;
	}

	public void onAppPaused() {
		resumed = false;
	}

	/** Called on exit: playback stops and the player lets its media go. */
	public void release() {
		if (player != null) {
			player.stop();
		}
		PlayerEngine.getInstance().release();
		executor.shutdownNow();
	}

	/** The image loader, where a widget's service loads a cover on a thread of its own. */
	public AppImageLoader getImageCache() {
		return imageLoader;
	}

	/** The floating window (FloatWindowService) shows track over other apps once the app is left. */
	public void showFloatWindow(BelletoMusicTrack track) {
		Intent intent = new Intent(this, FloatWindowService.class);
		intent.putExtra("track", track);
		intent.putExtra("operation", 100);
		startService(intent);
	}

	/** An activity of the app is in front. */
	public boolean isAppResumed() {
		return resumed;
	}
}
