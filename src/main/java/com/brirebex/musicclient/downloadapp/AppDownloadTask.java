/*
 * Holds one app's download progress and state code, and passes each change both to its listener
 * and to the manager's observers. start queues a new AppDownloadThread on the manager's executor,
 * and that thread then calls the transition methods. The state codes used here are 0 for new or
 * failed, 1 for started, 3 while preparing or progressing, 4 when the file is saved, and 5 when
 * the file's package is installed.
 */
package com.brirebex.musicclient.downloadapp;

import android.content.Context;

import com.brirebex.musicclient.recommend.model.AppDownloadInfo;

import java.io.Serializable;

public class AppDownloadTask implements Serializable {

	private int totalBytes;
	private int downloadedBytes;
	private int state;
	private AppDownloadInfo app;
	private AppDownloadThread worker;
	private AppDownloadListener listener;
	
	public AppDownloadTask(Context context, AppDownloadInfo app) {
		this.app = app;
		// Reads disk state at construction: an existing .apk gives 5 if its package is installed,
		// otherwise 4; with no file the state stays 0.
		updateState(context);
	}

	/**
	 * Does nothing before start has created a worker; after that, the worker fails the task at its
	 * next read.
	 */
	public void cancel() {
		if (worker != null)
			worker.cancel();
	}
	
	public void start() {
		setState(1);
		worker = new AppDownloadThread(this);
		AppDownloadManager.getInstance().getExecutor().execute(worker);
		AppDownloadManager.getInstance().notifyObservers(this);
	}

	public int getTotalBytes() {
		return totalBytes;
	}

	public void setTotalBytes(int totalBytes) {
		this.totalBytes = totalBytes;
	}

	public int getDownloadedBytes() {
		return downloadedBytes;
	}

	public void updateState(Context context) {
		if (AppDownloadManager.isDownloaded(this.app.getName())) {
			if (AppDownloadManager.isApkValid(context, this.app.getName())) {
				setState(5);
			} else {
				setState(4);
			}
		}
	}

	public void setDownloadedBytes(int downloadedBytes) {
		this.downloadedBytes = downloadedBytes;
	}

	/**
	 * Example: 1500000 of 3000000 bytes gives 50. The long cast stops downloadedBytes * 100 from
	 * overflowing int above about 21.4 MB, and the result is capped at 100.
	 */
	public int getProgress() {
		if (totalBytes == 0) {
			return 0;
		}
		int progress = (int) ((long) downloadedBytes * 100 / totalBytes);
		return progress > 100 ? 100 : progress;
	}

	public AppDownloadInfo getApp() {
		return app;
	}

	public int getState() {
		return state;
	}

	private void setState(int state) {
		this.state = state;
	}
	
	public void setListener(AppDownloadListener listener) {
		this.listener = listener;
	}
	
	public void pause() {
		setState(3);
		if (this.listener != null)
			listener.onPaused(this);
		AppDownloadManager.getInstance().notifyObservers(this);
	}
	
	public void finish() {
		setState(4);
		if (this.listener != null)
			listener.onCompleted(this);
		AppDownloadManager.getInstance().notifyObservers(this);
	}
	
	public void reportProgress() {
		setState(3);
		if (this.listener != null)
			listener.onProgress(this);
		AppDownloadManager.getInstance().notifyObservers(this);
	}

	public void fail() {
		setState(0);
		if (this.listener != null)
			listener.onFailed(this);
		AppDownloadManager.getInstance().notifyObservers(this);
	}

	@Override
	public boolean equals(Object o) {
		// Equality depends only on the app info, which is how AppDownloadManager.addTask rejects
		// duplicates.
		if (o == null || !(o instanceof AppDownloadTask))
			return false;
		AppDownloadTask entry = (AppDownloadTask) o;
		return app.equals(entry.getApp());
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((app == null) ? 0 : app.hashCode());
		return result;
	}
}
