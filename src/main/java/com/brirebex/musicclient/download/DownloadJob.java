/*
 * Wraps one entry's download: start submits a TrackDownloadThread to the service's executor, and
 * each notify method sets the entry's downloadState and reports to the optional
 * DownloadJobListener. start, pause and cancel first stop any current task and cancel its Future.
 */
package com.brirebex.musicclient.download;

import com.brirebex.musicclient.orm.download.OrmDownloadEntry;
import com.brirebex.musicclient.util.LogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

// download states: 0 paused or failed, 1 finished, 2 running, 3 submitted
public class DownloadJob {

	private ExecutorService executor;

	// entry related
	private OrmDownloadEntry entry;	

	/**
	 * Set from the service's startId; it keys this job's status-bar notification.
	 */
	private int notificationId;

	// listener to communicate with service
	private DownloadJobListener listener;
	private Future<?> future;
	private TrackDownloadThread currentTask;

	// new download
	public DownloadJob(ExecutorService executor, OrmDownloadEntry entry,
			int notificationId) {
		this.executor = executor;
		this.entry = entry;		
		this.notificationId = notificationId;
	}

	public OrmDownloadEntry getEntry() {
		return entry;
	}

	public void setTotalSize(long size) {
		entry.setTotalSize(size);
	}

	// called by service
	public void setListener(DownloadJobListener listener) {
		this.listener = listener;
	}

	public void start() {
		if (currentTask != null) {
			currentTask.cancel();
			currentTask = null;
		}

		if (future != null)
			future.cancel(true);

		// starts download
		currentTask = new TrackDownloadThread(this);
		// The entry is marked 3 on submit; only notifyStarted moves it to 2.
		future = executor.submit(currentTask);

		// indicate change in download state to be displayed in UI thread
		entry.setDownloadState(3);
		if (listener != null)
			listener.onJobProgress(this);
	}

	/**
	 * Stores the new size and reports through onJobPaused, which posts a DownloadPausedTask.
	 */
	public void setDownloadedSize(long downloadedSize) {
		entry.setDownloadedSize(downloadedSize);
		if (listener != null)
			listener.onJobPaused(this);
	}

	public void pause() {
		// TODO: throw an exception if the job was already paused or completed?

		if (currentTask != null) {
			currentTask.cancel();
			currentTask = null;
		}
		if (future != null)
			future.cancel(true);

		// Only a job still in state 3 is reported paused here; a job in any other state keeps its
		// state after this call.
		if (entry.getDownloadState() == 3) {
			notifyPaused();
		}
	}

	public void cancel() {
		// TODO: throw an exception if the job was already cancelled or
		// completed?
		if (currentTask != null) {
			// Stops the task through its pause method and interrupts the Future, but neither
			// changes the entry's state nor notifies the listener.
			currentTask.pause();
			currentTask = null;
		}

		if (future != null)
			future.cancel(true);
	}

	public long getDownloadedSize() {
		return (entry.getDownloadedSize());
	}

	public void notifyStarted() {
		entry.setDownloadState(2);
		if (listener != null) {
			listener.onJobChanged(this);
		}
		LogUtil.error("DownloadJob", "notifyDownloadStarted");
	}

	/**
	 * Sets state 0 and reports through onJobStarted, so the service clears the notification and
	 * fires notifyEntryStarted.
	 */
	public void notifyPaused() {
		entry.setDownloadState(0);

		if (listener != null) {
			listener.onJobStarted(this);
		}
		LogUtil.error("DownloadJob", "notifyDownloadPaused");
	}

	/**
	 * Uses state 1 like notifyCompleted, but onJobCancelled leads to DownloadCancelledTask, which
	 * deletes the entry instead of recording it as a local track.
	 */
	public void notifyCancelled() {
		entry.setDownloadState(1);
		if (listener != null) {
			listener.onJobCancelled(this);
		}
		LogUtil.error("DownloadJob", "notifyDownloadCancel");
	}

	public void notifyCompleted() {
		entry.setDownloadState(1);
		if (listener != null)
			listener.onJobCompleted(this);
		LogUtil.error("DownloadJob", "notifyDownloadEnded");
	}

	public void notifyProgress() {
		if (listener != null)
			listener.onJobPaused(this);
	}

	public void notifyFailed() {
		entry.setDownloadState(0);
		if (listener != null)
			listener.onJobFailed(this);
	}

	public int getNotificationId() {
		return (notificationId);
	}
}
