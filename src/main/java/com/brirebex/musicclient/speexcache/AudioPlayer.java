/*
 * Plays a whole PCM byte array through a streaming AudioTrack. After data and config are set,
 * prepare builds the track; play starts a PlayThread that writes primeSize chunks from playOffset;
 * pause stops the thread but keeps the offset; release frees the track. Each state change is
 * posted to the handler as message 16.
 */
package com.brirebex.musicclient.speexcache;

import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class AudioPlayer {
	private AudioConfig config;
	byte[] data;
	private boolean prepared = false;
	AudioTrack track;
	private PlayThread playThread;
	/**
	 * The play thread checks this on each loop pass; volatile lets a raise from pause be seen
	 * without locking.
	 */
	volatile boolean stopping = false;
	int primeSize = 0;
	int playOffset = 0;
	Handler handler;
	/**
	 * Values used: 0 after release, 1 once prepared or when the thread ends, 2 while playing, 3
	 * when paused.
	 */
	private int state = 0;

	public AudioPlayer(Handler handler, AudioConfig config) {
		this.handler = handler;
		this.setConfig(config);
	}

	private synchronized void setState(int state) {

		this.state = state;
		if (this.handler != null) {
			Message message = this.handler.obtainMessage(16);
			message.obj = this.state;
			message.sendToTarget();
		}
	}

	private void createTrack() {
		
		// The minimum buffer size also serves as the chunk size PlayThread writes per call. If the
		// constructor throws, prepare catches it and returns false, with prepared still false.
		this.primeSize = AudioTrack.getMinBufferSize(this.config.sampleRate,
				this.config.channelConfig, this.config.audioFormat);
		Log.d("AudioPlayer", "mPrimePlaySize = " + this.primeSize);
		this.track = new AudioTrack(AudioManager.STREAM_MUSIC, this.config.sampleRate,
				this.config.channelConfig, this.config.audioFormat,
				this.primeSize, AudioTrack.MODE_STREAM);
		this.track.setPlaybackPositionUpdateListener(new TrackPositionListener(this));
	}

	private void releaseTrack() {
		if (this.track != null) {
			this.track.stop();
			this.track.release();
			this.track = null;
		}
	}

	private void startThread() {
		if (this.playThread == null) {
			this.stopping = false;
			this.playThread = new PlayThread(this);
			this.playThread.start();
		}
	}

	private void stopThread() {
		PlayThread thread = this.playThread;
		if (thread != null) {
			// This raises the flag and waits until the thread has finished its current write and
			// exited, so no second thread can start meanwhile.
			this.stopping = true;
			try {
				thread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			this.playThread = null;
		}
	}

	final void onThreadFinished() {
		this.playThread = null;
		// A paused player keeps state 3, so a thread that ends during a pause does not set it back
		// to 1.
		if (this.state != 3) {
			this.setState(1);
		}
	}

	public int getState() {
		return this.state;
	}

	/*
	 * 设置配置信息: 采样频率, 声道, 采样格式
	 */
	public void setConfig(AudioConfig config) {
		this.config = config;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	/*
	 * 创建AudioTrack并进入就绪状态
	 */
	public boolean prepare() {
		// Returns false when data or config is null; a second call on a prepared player returns
		// true without building a new track.
		boolean result = true;
		if (this.data == null
				|| this.config == null) {
			result = false;
		} else if (!this.prepared) {
			try {

				this.createTrack();

			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

			this.prepared = true;
			this.setState(1);
		}
		return result;
	}

	public boolean release() {
		// The play thread is stopped and has exited before the track is released.
		this.pause();
		this.releaseTrack();
		this.prepared = false;
		this.setState(0);
		return true;
	}

	public boolean play() {
		boolean result = false;
		if (this.prepared) {
			// The cases fall through. From state 1 the offset resets to 0; then, as for state 3,
			// the state becomes 2 and a thread starts. Every prepared state returns true, so state
			// 3 resumes from the kept offset and state 2 only returns true.
			switch (this.state) {
			case 1:
				this.playOffset = 0;
			case 3: {
				this.setState(2);
				this.startThread();
			}
			default: {
				result = true;
			}
			}
		}
		return result;
	}

	public boolean pause() {
		boolean result;
		if (!this.prepared) {
			result = false;
		} else {
			this.setState(3);
			this.stopThread();
			result = true;
		}
		return result;
	}
}
