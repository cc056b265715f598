/*
 * Runs as a started, unbound service that keeps playback going. On create it registers itself in
 * ActivityBase.services, hands its listener to PlayerEngine and prepares a non-reference-counted
 * Wi-Fi lock. showNotification posts an ongoing notification whose play, next and cancel buttons
 * go to NotificationService and whose body opens the track's activity. On destroy it stops and
 * releases the engine, unregisters itself and cancels the notification.
 */
package com.brirebex.musicclient.player;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.brirebex.musicclient.ActivityBase;
import com.brirebex.musicclient.ActivityLocalPlayEn;
import com.brirebex.musicclient.ActivitySingle;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.services.NotificationService;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.ToastUtil;

public class PlayerService extends Service {
	WifiManager.WifiLock wifiLock;

	private PlaybackListener listener = new ServicePlaybackListener(this);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		ActivityBase.services.add(this);
		PlayerEngine.getInstance().setListener(listener);

		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		wifiLock = wifiManager.createWifiLock("MusicRadar");
		// Without reference counting, one release undoes any number of acquires.
		wifiLock.setReferenceCounted(false);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// stop has to come before release, which only drops the singleton and would leave the
		// player running.
		PlayerEngine.getInstance().stop();
		PlayerEngine.getInstance().release();
		ActivityBase.services.remove(this);
		cancelNotification();
		LogUtil.error("ondestory", "ondestory");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	private NotificationManager notificationManager;

	final void showNotification(MusicTrack track) {
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, buildContentIntent(track),
				PendingIntent.FLAG_UPDATE_CURRENT);

		String tickerText = track.getArtist();
		Notification notif = new Notification(R.drawable.noti_icon, tickerText, System.currentTimeMillis());
		notif.contentIntent = contentIntent;
		notif.flags |= Notification.FLAG_ONGOING_EVENT;
		RemoteViews views = new RemoteViews(getPackageName(), R.layout.notification_player);
		views.setImageViewResource(R.id.iv_player, R.drawable.icon_noti);
		views.setTextViewText(R.id.tv_title, track.getTitle());
		views.setTextViewText(R.id.tv_artist, track.getArtist());

		// Each button uses its view id as the request code, which keeps the three PendingIntents
		// apart even if their intents differ only in extras.
		int resid = R.id.iv_play;
		PendingIntent pendingIntent = PendingIntent.getService(this, resid,
				NotificationService.createIntent(this, "play"),
				PendingIntent.FLAG_UPDATE_CURRENT);
		views.setImageViewResource(resid, R.drawable.sel_notification_pause);
		views.setOnClickPendingIntent(resid, pendingIntent);
		resid = R.id.iv_next;
		pendingIntent = PendingIntent.getService(this, resid,
				NotificationService.createIntent(this, "next"),
				PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(resid, pendingIntent);
		resid = R.id.iv_cancel;
		pendingIntent = PendingIntent.getService(this, resid,
				NotificationService.createIntent(this, "cancel"),
				PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(resid, pendingIntent);

		notif.contentView = views;

		// The fixed id, shared with cancelNotification, makes each call replace the previous
		// notification.
		notificationManager.notify(667667, notif);
	}

	private Intent buildContentIntent(MusicTrack track) {
		Class<?> clz = ToastUtil.isSingleMode(getApplicationContext()) ? ActivitySingle.class
				: ActivityLocalPlayEn.class;
		Intent intent = new Intent(this, clz);
		if (ToastUtil.isSingleMode(getApplicationContext())) {
			intent.putExtra("tosingle", ToastUtil.toExtra(track));
		} else {
			intent.putExtra("toactivityenlocalplay", ToastUtil.toExtra(track));
		}
		// Needed because the activity is started from a service, outside any task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	static void syncPlaylist() {
		// Compares references; on a mismatch the engine is pointed at the dispatcher's own
		// playlist object.
		if (PlayerDispatcher.getInstance().getPlaylist() == PlayerEngine.getInstance().getPlaylist()) {
			// Nothing to do
		} else {
			PlayerEngine.getInstance().setPlaylist(PlayerDispatcher.getInstance().getPlaylist());
		}
	}

	public void cancelNotification() {
		if (NotificationService.notifyEnabled) {
			notificationManager.cancel(667667);
		}
		// A false flag suppresses one cancel and is then reset to true.
		NotificationService.notifyEnabled = true;
	}

}
