/*
 * Holds the single playback manager. It records the current url, starts one download task on a
 * single-thread executor for each url not seen before, and keeps named listeners that
 * ListenerDispatcher notifies.
 */
package com.brirebex.musicclient.speexcache;

import android.media.AudioFormat;
import android.os.Handler;

import com.brirebex.musicclient.util.LogUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class PlaybackManager {
	String currentUrl;
	/**
	 * Maps each url ever passed to load; entries are only added, so each url is downloaded at most
	 * once per manager.
	 */
	Map<String, Integer> loadCounts = Collections.synchronizedMap(new HashMap<String, Integer>());
	StreamPlayer player;
	Handler handler = new ListenerDispatcher(this);
	Map<String, RecognizeCallback> listeners = new HashMap<String, RecognizeCallback>();

	private ExecutorService executor = Executors.newSingleThreadExecutor();
	private static PlaybackManager instance;

	public static PlaybackManager getInstance() {
		if (instance == null) {
			instance = new PlaybackManager();
		}
		return instance;
	}

	final AudioConfig createDefaultConfig() {
		AudioConfig config = new AudioConfig();
		// 8000 samples a second, mono, 16-bit: 16000 bytes of PCM per second of sound.
		config.sampleRate = 8000;
		config.channelConfig = AudioFormat.CHANNEL_OUT_MONO;
		config.audioFormat = AudioFormat.ENCODING_PCM_16BIT;
		return config;
	}

	/*
	 * 返回Url地址
	 */
	public String getCurrentUrl() {
		return this.currentUrl == null ? "" : this.currentUrl;
	}

	public void removeListener(String key) {
		if (listeners.containsKey(key)) {
			listeners.remove(key);
		}
	}

	/**
	 * The first callback for a key wins; a second add with the same key is ignored until
	 * removeListener drops the first.
	 */
	public void addListener(String key, RecognizeCallback callback) {
		LogUtil.error("key", key);
		if (!listeners.containsKey(key)) {
			listeners.put(key, callback);
		}
	}

	private SpeexDownloadTask loader;
	private Future<?> loadTask;

	public void load(String url) {

		currentUrl = url;

		boolean isNew;
		// The check and the put run under the map's lock, so two callers cannot both treat a url
		// as new.
		synchronized (loadCounts) {
			isNew = !loadCounts.containsKey(url);
			if (isNew) {
				loadCounts.put(url, 0);
			}
		}
		if (isNew) {
			if (loader != null) {
				if (player != null) {
					player.stop();
				}
				loader = null;
				// cancel(false) does not interrupt a task that is already running; only a queued
				// task is dropped.
				loadTask.cancel(false);
			}
			loader = new SpeexDownloadTask(this, url);
			loadTask = executor.submit(loader);
		} else {
			// A url seen before is not fetched again; listeners get message 0, which
			// ListenerDispatcher turns into onPlayComplete.
			handler.sendEmptyMessage(0);
		}
	}

	public boolean isPlaying() {
		return player != null ? player.getState() == 2 : false;
	}

	public void stop() {
		this.currentUrl = "";

		if (this.player != null) {
			this.player.stop();
		}
	}
}
