package com.brirebex.musicclient.speexcache;

import android.os.Message;
import android.util.Log;

import com.brirebex.musicclient.util.LogUtil;

class PlayThread
extends Thread {
	final AudioPlayer player;

	PlayThread(AudioPlayer player)  {
		super();
		this.player = player;
	}

	@Override
	public void run() {
		Log.d("AudioPlayer",
				"PlayAudioThread run mPlayOffset = " + this.player.playOffset);
		// Message 64 is sent before play starts, and 48 after the loop, whether it ended normally
		// or on an error.
		this.player.handler.sendEmptyMessage(64);
		this.player.track.play();
		while (!this.player.stopping) {
			try {
				int size = Math.min(this.player.primeSize,
						this.player.data.length - this.player.playOffset);
				int written = this.player.track.write(this.player.data, this.player.playOffset,
						size);

				LogUtil.error("size + current",this.player.primeSize+"//"+written+"");

				// The offset grows by the requested size (primeSize, or whatever remains at the end),
				// not by the returned count. For example, 10240
				// bytes with a primeSize of 1024 take 10 writes and end at offset 10240.
				this.player.playOffset += size;

				if (this.player.handler != null) {
					Message message = this.player.handler.obtainMessage(32);
					message.obj = this.player.playOffset;
					message.sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
				this.player.onThreadFinished();
				break;
			}
			// The loop ends once the offset reaches the data length, or when the stopping flag is
			// set.
			if (this.player.playOffset < this.player.data.length) {
				continue;
			}
			this.player.onThreadFinished();
			break;
		}
		if (this.player.track != null) {
			try {
				this.player.track.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		this.player.handler.sendEmptyMessage(48);
		Log.d("AudioPlayer", "PlayAudioThread complete...");
	}
}
