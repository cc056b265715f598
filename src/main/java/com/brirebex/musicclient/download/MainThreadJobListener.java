/*
 * Turns DownloadJobListener callbacks, which arrive on whatever thread the job calls from, into
 * tasks posted to the service's main-thread handler, so database updates, notifications and
 * DownloadManager listeners all run there. Each callback only posts; the work happens later in the
 * matching task, for example onJobChanged posts DownloadChangedTask and onJobPaused posts
 * DownloadPausedTask.
 */
package com.brirebex.musicclient.download;

class MainThreadJobListener implements DownloadJobListener {

	final DownloadService  service;
	

	MainThreadJobListener(DownloadService service) {
		this.service = service;
	}

	@Override
	public void onJobProgress(DownloadJob job) {
		service.handler.post(new DownloadProgressTask(this, job));
	}

	@Override
	public void onJobChanged(DownloadJob job) {
		service.handler.post(new DownloadChangedTask(this, job));
	}

	@Override
	public void onJobPaused(DownloadJob job) {
		service.handler.post(new DownloadPausedTask(this, job));
	}

	@Override
	public void onJobStarted(DownloadJob job) {
		service.handler.post(new DownloadStartedTask(this, job));		
	}
	
	@Override
	public void onJobCompleted(DownloadJob job) {
		service.handler.post(new DownloadCompleteTask(this, job));
	}

	@Override
	public void onJobFailed(DownloadJob job) {
		service.handler.post(new DownloadFailedTask(this, job));
	}


	@Override
	public void onJobCancelled(DownloadJob job) {
		service.handler.post(new DownloadCancelledTask(this, job));	
	}

	

}
