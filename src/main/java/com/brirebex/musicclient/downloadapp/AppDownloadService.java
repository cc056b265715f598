/*
 * Runs app downloads requested by intent: an intent carrying an app name starts or cancels the
 * matching registered task. Each started task gets this service's listener. That listener redraws
 * one progress notification per app id, removes it on failure, and on completion opens the package
 * installer and posts an install count request. The service keeps itself in ActivityBase.services
 * between onCreate and onDestroy.
 */
package com.brirebex.musicclient.downloadapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.brirebex.musicclient.ActivityBase;
import com.brirebex.musicclient.R;

import java.io.File;

public class AppDownloadService extends Service {

	/**
	 * One listener is shared by every task this service starts, so all of their callbacks come
	 * back here.
	 */
	private AppDownloadListener listener = new ServiceDownloadListener(this);
	NotificationManager notificationManager;
	private Notification notification;
	private String appName;
	private int notificationId;
	private Handler handler;

	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The handler is created in onCreate, which runs on the main thread, so InstallCountTask
		// runs there even though installApk is called from the download thread.
		handler = new Handler();
		ActivityBase.services.add(this);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification(android.R.drawable.stat_sys_download, appName, System.currentTimeMillis());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		notificationManager.cancel(notificationId);
		ActivityBase.services.remove(this);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent means a restart with nothing to redeliver, so the method returns before
		// reading an action.
		if (intent == null) 
			return START_REDELIVER_INTENT;
		
		final String intentAction = intent.getAction();
		final boolean add_download = intentAction.equals(AppDownloadManager.ACTION_ADD_DOWNLOAD);
		final boolean cancel_download = intentAction.equals(AppDownloadManager.ACTION_CANCEL_DOWNLOAD);

		if (add_download) {
			AppDownloadTask task = AppDownloadManager.getInstance().getTask(intent.getStringExtra(AppDownloadManager.TASK_PARAM_APPNAME));
			attachTask(task);
			if (task != null) {
				// Only the id of the most recently added task is kept, and onDestroy cancels just
				// that notification.
				notificationId = task.getApp().getId();
			}
		} else if (cancel_download) {
			AppDownloadTask task = AppDownloadManager.getInstance().getTask(intent.getStringExtra(AppDownloadManager.TASK_PARAM_APPNAME));
			if (task != null)
				task.cancel();
		}

		// Asks the system to resend the last intent if the process is killed before the work
		// finishes.
		return Service.START_REDELIVER_INTENT;
	}

	private void attachTask(AppDownloadTask task) {
		if (task != null) {
			task.setListener(listener);
			task.start();
		}
	}

	final void showProgress(AppDownloadTask task) {
		appName = task.getApp().getName();
		String packageName = getApplication().getPackageName();

		notification.contentView = new RemoteViews(packageName, R.layout.notification_item);
		notification.contentView.setTextViewText(R.id.notificationTitle, appName);
		notification.contentView.setProgressBar(R.id.notificationProgress, 100, task.getProgress(), false);
		// The percent text is set only once progress is above zero, so a fresh layout shows no
		// number at 0%.
		if (task.getProgress() > 0) {
			notification.contentView.setTextViewText(R.id.notificationPercent, task.getProgress() + "%");
		}
		// Using the app id as the request code keeps each app's PendingIntent distinct.
		notification.contentIntent = PendingIntent.getActivity(this, task.getApp().getId(), new Intent(), Intent.FLAG_ACTIVITY_NEW_TASK);

		notificationManager.notify(task.getApp().getId(), notification);
	}

	final void installApk(AppDownloadTask task) {
		Uri uri = Uri.fromFile(new File(AppDownloadManager.getApkPath(task.getApp().getName())));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// This flag is required because the activity is started from a Service context rather than
		// from an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.startActivity(intent);
		notificationManager.cancel(task.getApp().getId());
		handler.post(new InstallCountTask(this, task));
	}
}
