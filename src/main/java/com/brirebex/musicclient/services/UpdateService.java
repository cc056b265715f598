/*
 * IntentService that downloads an APK from the URL in its intent, shows a notification with the
 * download progress, then launches the system installer for the file. The download runs on the
 * IntentService worker thread, while each notification change is posted to a Handler made in
 * onCreate and so runs on the main thread. The notification fields are shared with the posted task
 * classes, which read them directly.
 */
package com.brirebex.musicclient.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.widget.RemoteViews;

import com.brirebex.musicclient.R;
import com.brirebex.musicclient.SplashActivity;
import com.brirebex.musicclient.util.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends IntentService {

	private String downloadUrl;
	private File apkFile;

	/**
	 * Shared with the posted tasks; createNotification sets all of these before any progress task
	 * runs.
	 */
	Notification notification;
	RemoteViews notificationViews;
	NotificationManager notificationManager;
	/**
	 * Used as the notification id and as the PendingIntent request code; it is 0 when the extra is
	 * missing.
	 */
	int titleResId;
	String appName;

	private Handler handler;

	public UpdateService() {
		super("UpdateIntentService");
	}

	public void onCreate() {
		super.onCreate();
		// Built in onCreate, which runs on the main thread, so posted tasks run there rather than
		// on the worker thread.
		this.handler = new Handler();
	}

	protected void onHandleIntent(Intent intent) {
		this.titleResId = intent.getIntExtra("titleId", 0);
		this.downloadUrl = intent.getStringExtra("downloadurl");
		this.appName = intent.getStringExtra("app_name");

		if (Environment.getExternalStorageState().equals("mounted")) {
			File updateDir = new File(StoragePaths.updateDir);
			if (!updateDir.exists())
				updateDir.mkdirs();
			// getName keeps only the last path part of app_name plus .apk, so the file always
			// lands directly in updateDir.
			this.apkFile = new File(updateDir, new File(this.appName + ".apk").getName());
		}
		// Posted before the download starts; the handler runs tasks in order, so the notification
		// exists before any progress task uses it.
		this.handler.post(new UpdateNotificationTask(this));
		downloadApk();
	}

	private void downloadApk() {
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(this.downloadUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			int fileSize = conn.getContentLength();
			// Only 404 is treated as a failure here; other status codes go on to getInputStream.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND)
				throw new Exception("connect error");
			is = conn.getInputStream();
			fos = new FileOutputStream(this.apkFile);
			byte[] buf = new byte[10240];
			int nread = -1;
			int readSize = 0;
			int preProgress = -1;
			while ((nread = is.read(buf)) != -1) {
				fos.write(buf, 0, nread);
				readSize += nread;
				// The long multiply keeps readSize times 100 from overflowing int on files over
				// about 21 MB; for example, 512000 of 2048000 bytes gives 25.
				int progress = (int) (readSize * 100L / fileSize);
				// Posts only when the whole percent rises, so at most about 101 progress tasks are
				// queued however small the reads are.
				if (progress > preProgress) {
					preProgress = progress;
					this.handler.post(new DownloadProgressTask(this, progress));
				}
			}

			fos.close();
			Uri uri = Uri.fromFile(this.apkFile);
			Intent installIntent = new Intent(Intent.ACTION_VIEW);
			// The Android package MIME type makes the system offer the package installer.
			installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
			// NEW_TASK is required to start an activity from a service context.
			installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(installIntent);
			this.handler.post(new DownloadCompleteTask(this));
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including the 404 above, posts a DownloadErrorNotifier to the main
			// thread.
			this.handler.post(new DownloadErrorNotifier(this));
		} finally {
			// The streams and the connection are released on both paths; closing fos again after
			// the earlier close has no effect.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * Builds the progress notification at 0% from a custom layout and posts it under titleResId;
	 * it must run on the main thread before any DownloadProgressTask.
	 */
	public void createNotification() {
		this.notificationManager = ((NotificationManager) getSystemService(NOTIFICATION_SERVICE));
		this.notification = new Notification();
		this.notification.icon = R.drawable.noti_icon;
		this.notification.tickerText = getResources().getString(
				R.string.more_version_begin_download);

		this.notificationViews = new RemoteViews(getPackageName(),
				R.layout.notification_item);
		this.notificationViews.setTextViewText(R.id.notificationTitle,
				getResources().getString(R.string.more_version_downloading));
		this.notificationViews.setTextViewText(R.id.notificationPercent, "0%");
		this.notificationViews.setProgressBar(R.id.notificationProgress, 100,
				0, false);
		this.notification.contentView = this.notificationViews;

		Intent intent = new Intent(this, SplashActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// Tapping the notification opens SplashActivity; SINGLE_TOP reuses it if it is already on
		// top.
		this.notification.contentIntent = PendingIntent.getActivity(this,
				this.titleResId, intent, 0);
		this.notificationManager.notify(this.titleResId, this.notification);
	}
}
