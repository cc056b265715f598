/*
 * Android service that runs downloads one at a time on a single-thread executor and keeps one
 * DownloadJob per entry. DownloadManager sends it intents whose action names a command and whose
 * md5 extra names the entry; onStartCommand resolves the entry through DownloadManager and
 * dispatches to start, remove, pause or resume. Jobs report through MainThreadJobListener, whose
 * tasks read this service's package fields, so onCreate must set the handler, helpers and
 * notificationManager before any job reports.
 */
package com.brirebex.musicclient.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.brirebex.musicclient.ActivityBase;
import com.brirebex.musicclient.ActivityDownload;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.orm.download.DownloadEntryHelper;
import com.brirebex.musicclient.orm.download.OrmDownloadEntry;
import com.brirebex.musicclient.orm.playlist.OrmLocal;
import com.brirebex.musicclient.orm.playlist.PlaylistHelper;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.util.UserSession;

import java.io.File;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadService extends Service {
	/**
	 * With a single thread, a newly started job waits behind the running one; onDestroy calls
	 * shutdownNow, which interrupts it.
	 */
	private ExecutorService executor;

	Context context;	
	DownloadEntryHelper downloadEntryHelper;
	PlaylistHelper playlistHelper;

	/**
	 * Keyed by the entry object itself, so lookups depend on OrmDownloadEntry's equals and
	 * hashCode.
	 */
	HashMap<OrmDownloadEntry, DownloadJob> jobs;
	private DownloadJobListener jobListener;
	NotificationManager notificationManager;
	Handler handler;

	public DownloadService() {
		executor = Executors.newSingleThreadExecutor();

		jobs = new HashMap<OrmDownloadEntry, DownloadJob>();
		jobListener = new MainThreadJobListener(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		context = this;
		// Created on the main thread in onCreate, so every posted task runs on the main looper.
		handler = new Handler();
		ActivityBase.services.add(this);

		downloadEntryHelper = DownloadEntryHelper.getHelper(this);
		playlistHelper = PlaylistHelper.getHelper(this);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (downloadEntryHelper != null) {
			downloadEntryHelper.close();
			downloadEntryHelper = null;
		}
		if (playlistHelper != null) {
			playlistHelper.close();
			playlistHelper = null;
		}
		ActivityBase.services.remove(this);
		executor.shutdownNow();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// A null intent is ignored. An md5 unknown to DownloadManager gives a null entry, which
		// startDownload and removeDownload skip.
		if (intent != null) {
			String action = intent.getAction();
			// when add entry to download
			if (action.equals("add_to_download")) {
				String md5 = intent.getStringExtra("md5");
				DownloadManager downloadManager = DownloadManager
						.getInstance(this);
				OrmDownloadEntry entry = downloadManager.getEntry(md5);

				startDownload(entry, startId);

			} else if (action.equals("remove_download")) {
				String md5 = intent.getStringExtra("md5");
				DownloadManager downloadManager = DownloadManager
						.getInstance(this);
				OrmDownloadEntry entry = downloadManager.getEntry(md5);

				removeDownload(entry, startId, false);
			} else if (action.equals("remove_download_dellocal")) {
				String md5 = intent.getStringExtra("md5");
				DownloadManager downloadManager = DownloadManager
						.getInstance(this);
				OrmDownloadEntry entry = downloadManager.getEntry(md5);

				removeDownload(entry, startId, true);
			} else if (action.equals("pause_download")) {
				String md5 = intent.getStringExtra("md5");
				DownloadManager downloadManager = DownloadManager
						.getInstance(this);
				OrmDownloadEntry entry = downloadManager.getEntry(md5);

				pauseDownload(entry, startId);

			} else if (action.equals("resume_download")) {
				String md5 = intent.getStringExtra("md5");
				DownloadManager downloadManager = DownloadManager
						.getInstance(this);
				OrmDownloadEntry entry = downloadManager.getEntry(md5);
				resumeDownload(entry, startId);
			}
		}

		// With START_NOT_STICKY, if the process is killed the system does not recreate the service
		// unless new intents are pending.
		return Service.START_NOT_STICKY;
	}

	private void startDownload(OrmDownloadEntry entry, int startId) {
		if (entry != null) {
			// The entry gets the current user's uid and is saved before its job exists; the
			// startId doubles as the notification id, so each start command gets its own
			// notification.
			entry.setUid(UserSession.uid);
			
			downloadEntryHelper.save(entry);
			DownloadJob job = new DownloadJob(executor, entry, startId);
			// add the job
			jobs.put(entry, job);
			job.setListener(jobListener);
			job.start();
			if(job.getDownloadedSize() == 0) {
				LogUtil.error("DownloadService", "Downloaded size is 0.");
			}
		}
	}

	private void removeDownload(OrmDownloadEntry entry, int startId,
			boolean delLocal) {
		if (entry != null) {
			// the download is not running
			if (entry.getDownloadState() != 2) {
				// the download is finished
				if (entry.getDownloadState() == 1) 
				{					
					downloadEntryHelper.delete(entry);
				} 
				else {
					downloadEntryHelper.delete(entry, true, false);
				}
				try {
					DeleteBuilder<OrmLocal, Integer> deleteBuilder = playlistHelper
							.getDao_local().deleteBuilder();
					deleteBuilder.where().eq("md5", entry.getMd5());
					deleteBuilder.delete();
				} catch (SQLException sqlException) {
					sqlException.printStackTrace();
				}

				// The manager is told before the mp3 is deleted; with delLocal false the file
				// stays on disk.
				DownloadManager.getInstance(context).notifyEntryRemoved(entry);
				if(delLocal){
				new File(DownloadManager.getMp3Path(entry)).delete();
				ToastUtil.notifyFileDeleted(DownloadService.this, DownloadManager
						.getMp3Path(entry));
				}
			} else {
				// For a running job this branch only cancels it and deletes its row; the manager
				// is told later by DownloadCancelledTask if the job reports onJobCancelled. If the
				// map has no job for the entry, nothing happens.
				DownloadJob job = jobs.get(entry);
				LogUtil.error("DownloadService", "job = " + job);
				if (job != null) {
					job.cancel();
					downloadEntryHelper.delete(entry, true, false);
				}
			}
		}
	}

	private void pauseDownload(OrmDownloadEntry entry, int startId) {
		// TODO: could have a problem here if the entry passed does not point to
		// the same
		// database row as one of the existing jobs, in which case it is
		// effectively
		// ignored.

		DownloadJob job = jobs.get(entry);
		// Entries with no job in the map, such as those only loaded at startup, are ignored.
		if (job != null)
			job.pause();
	}

	private void resumeDownload(OrmDownloadEntry entry, int startId) {
		// TODO: could have a problem here if the entry passed does not point to
		// the same
		// database row as one of the existing jobs

		DownloadJob job = jobs.get(entry);
		// A missing job is created here, for example for an entry loaded as paused from the
		// database, and this command's startId becomes its notification id.
		if (job == null) {
			job = new DownloadJob(executor, entry, startId);
			jobs.put(entry, job);
		}
		// The listener is set again, and start cancels any previous task before submitting a new
		// one.
		job.setListener(jobListener);
		job.start();
	}

	public void stopIfIdle() {
		if (jobs.size() == 0) {
			stopSelf();
		}
	}

	void showNotification(DownloadJob job, int state) {
		if(job != null) {// job may be null
			String title = job.getEntry().getTrackName() + " - " + job.getEntry().getArtistName();
			// State 0, passed by DownloadChangedTask, shows an ongoing notification that cannot be
			// swiped away; any other value, such as 2 from DownloadCompleteTask, shows a finished
			// one that is removed on tap. Both use the job's notification id, so each replaces the
			// other.
			if (state == 0) {
				@SuppressWarnings("deprecation")
				Notification notification = new Notification(
						android.R.drawable.stat_sys_download, title,
						System.currentTimeMillis());
				Intent intent = new Intent(DownloadService.this,
						ActivityDownload.class);
				intent.putExtra("downloaded", false);
				// Each branch uses its own request code with FLAG_UPDATE_CURRENT, so the ongoing and
				// finished notifications keep separate PendingIntents with their own "downloaded" extra.
				PendingIntent contentIntent = PendingIntent.getActivity(
						DownloadService.this, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				notification.setLatestEventInfo(DownloadService.this,
						getResources().getString(R.string.downloading), title,
						contentIntent);
				notification.flags |= Notification.FLAG_ONGOING_EVENT;

				notificationManager.notify(job.getNotificationId(), notification);
			} else {
				@SuppressWarnings("deprecation")
				Notification notification = new Notification(
						android.R.drawable.stat_sys_download_done, title,
						System.currentTimeMillis());
				Intent intent = new Intent(DownloadService.this,ActivityDownload.class);
				intent.putExtra("downloaded", true);
				PendingIntent contentIntent = PendingIntent.getActivity(
						DownloadService.this, 1, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				
				notification.setLatestEventInfo(DownloadService.this,
						getResources().getString(R.string.downloaded), title,
						contentIntent);
				notification.flags |= Notification.FLAG_AUTO_CANCEL;

				
				notificationManager.notify(job.getNotificationId(), notification);
			}
		}
	}

}
