package com.brirebex.musicclient.download;

/**
 * The method names do not match what each one reports; follow the comments, not the names.
 */
public interface DownloadJobListener {
	// Notify the download state
	public void onJobProgress(DownloadJob job);
	// notify the download is changed.
	public void onJobChanged(DownloadJob job);
	// Notify the downloaded size changed
	public void onJobPaused(DownloadJob job);
	// Notify the download was stopped
	public void onJobStarted(DownloadJob job);
	// Notify the download is completed.
	public void onJobCompleted(DownloadJob job);
	// Notify the download is failed.
	public void onJobFailed(DownloadJob job);
	// Notify the download is cancelled.
	public void onJobCancelled(DownloadJob job);
}
