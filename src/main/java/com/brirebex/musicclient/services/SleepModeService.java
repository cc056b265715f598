/*
 * Sleep timer service: a start command sets the countdown and schedules a repeating one-second
 * alarm that sends count commands back to this service. Each count lowers the shared static
 * remaining time and broadcasts it; at zero it exits the app and stops. A cancel command removes
 * the alarm and stops the service.
 */
package com.brirebex.musicclient.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.brirebex.musicclient.ActivityBase;

public class SleepModeService extends Service {
	/**
	 * Static remaining time in milliseconds, shared across service instances; it is 600000 ms
	 * until a start command sets it.
	 */
	public static int sleepTimeMillis = 600000;
	private Intent broadcastIntent;
	private AlarmManager alarmManager;
	private PendingIntent alarmIntent;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ActivityBase.services.add(this);
		this.alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		this.broadcastIntent = new Intent("sleep_mode_broadcast");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ActivityBase.services.remove(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			if (action.equals("action_start_sleepmode"))
				setAlarmActivted(intent);
			if (action.equals("sleep_mode_count"))
				tickCountdown();
			if (action.equals("action_cancel_sleepmode")) {
				// A new PendingIntent for an equal intent and request code matches the scheduled
				// one, so cancel works without the stored alarmIntent field.
				this.alarmManager.cancel(PendingIntent.getService(this, 0,
						createCountIntent(), 0));
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private Intent createCountIntent() {
		return new Intent(this, SleepModeService.class).setAction("sleep_mode_count");
	}

	private void tickCountdown() {
		// Example: sleep_time 5 gives 300000 ms, so the app exits on the 300th tick, about five
		// minutes later.
		sleepTimeMillis -= 1000;
		if (sleepTimeMillis == 0) {
			this.alarmManager.cancel(this.alarmIntent);
			ActivityBase.exitApp();
			stopSelf();
		} else {
			this.broadcastIntent.putExtra("curTime", sleepTimeMillis);
			sendBroadcast(this.broadcastIntent);
		}
	}

	private void setAlarmActivted(Intent intent) {
		// Defaults to 5 minutes when the extra is absent.
		int minute = intent.getIntExtra("sleep_time", 5);
		sleepTimeMillis = minute * 60 * 1000;
		long alarmTime = System.currentTimeMillis();
		this.alarmIntent = PendingIntent.getService(this, 0,
				createCountIntent(), 0);
		// RTC alarms do not wake the device, so ticks can be held back while it sleeps.
		this.alarmManager.setRepeating(AlarmManager.RTC, alarmTime, 1000L,
				this.alarmIntent);
	}
}
