package com.brirebex.musicclient.speexcache;

import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;

import com.brirebex.musicclient.util.LogUtil;

/**
 * Plays one decoded PCM buffer through an AudioTrack in streaming mode, on the thread that calls
 * play. States: 0 released, 1 ready or stopped, 2 playing (also set by the owner while the data is
 * still being fetched). stop may come from any thread and ends a running play.
 */
public class StreamPlayer {
	private final AudioConfig config;
	private byte[] data;
	private AudioTrack track;
	/** Size of the track's buffer, and of each write. */
	private int bufferSize;
	private volatile int state = 0;
	private volatile boolean stopping = false;

	public StreamPlayer(AudioConfig config) {
		this.config = config;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	/**
	 * Creates the track for the configured format; an AudioTrack error is thrown to the caller.
	 */
	public synchronized void prepare() {
		bufferSize = AudioTrack.getMinBufferSize(config.sampleRate, config.channelConfig,
				config.audioFormat);
		track = new AudioTrack(AudioManager.STREAM_MUSIC, config.sampleRate,
				config.channelConfig, config.audioFormat, bufferSize, AudioTrack.MODE_STREAM);
	}

	/**
	 * Writes the data to the track until all of it is written or stop is called, and posts the
	 * bytes written so far to handler as message 32 after each write. Returns when playback ends.
	 */
	public void play(String key, Handler handler) {
		AudioTrack audioTrack;
		synchronized (this) {
			if (stopping) {
				return;
			}
			audioTrack = track;
			state = 2;
			audioTrack.play();
		}
		LogUtil.debug("StreamPlayer", "play " + key + ", " + data.length + " bytes");
		int offset = 0;
		while (!stopping && offset < data.length) {
			int written = audioTrack.write(data, offset, Math.min(bufferSize, data.length - offset));
			if (written <= 0) {
				break;
			}
			offset += written;
			Message message = handler.obtainMessage(32);
			message.obj = offset;
			message.sendToTarget();
		}
		if (!stopping) {
			// A buffer of silence pushes the end of the data out of the track's buffer, so
			// releasing the track right after this returns cuts nothing audible.
			audioTrack.write(new byte[bufferSize], 0, bufferSize);
		}
		synchronized (this) {
			if (!stopping) {
				audioTrack.stop();
			}
			state = 1;
		}
	}

	/**
	 * Ends playback at once; a play that has not started yet will not start.
	 */
	public synchronized void stop() {
		stopping = true;
		state = 1;
		if (track != null && track.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
			track.pause();
			track.flush();
		}
	}

	public synchronized void release() {
		stopping = true;
		if (track != null) {
			track.release();
			track = null;
		}
		state = 0;
	}
}
