package com.brirebex.musicclient.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.brirebex.musicclient.AppMRadar;
import com.brirebex.musicclient.player.PlayerManager;

/**
 * Carries out the buttons of the player notification (PlayerService.showNotification): "play"
 * pauses the playing track or plays again, "next" skips to the next track, "cancel" stops
 * playback, which takes the notification away.
 */
public class NotificationService extends Service {

	/**
	 * Read and reset to true by PlayerService.cancelNotification, which leaves the notification
	 * up while it is false. A pause reaches the service as a track change that cancels the
	 * notification, so a pause from the notification clears the flag first: the notification
	 * stays, and its play button can resume.
	 */
	public static boolean notifyEnabled = true;

	public static Intent createIntent(Context context, String action) {
		return new Intent(context, NotificationService.class).setAction(action);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			PlayerManager player = AppMRadar.getInstance().getPlayer();
			if ("play".equals(action)) {
				if (player.isPlaying()) {
					notifyEnabled = false;
					player.pause();
				} else {
					player.play();
				}
			} else if ("next".equals(action)) {
				player.playNext();
			} else if ("cancel".equals(action)) {
				player.stop();
			}
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
