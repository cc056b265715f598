/*
 * Asks the system media scanner to index one downloaded file as audio: it connects on construction
 * and scans once connected. A static count of scans in flight, shared by every instance, rises on
 * each scan request and falls on each completion.
 */
package com.brirebex.musicclient.download;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.brirebex.musicclient.util.Logger;

/***
 * 通知系统扫描器刷新数据库的通知类
 */
public class MediaScannerNotifier implements MediaScannerConnection.MediaScannerConnectionClient {

	private static int sScannedFilesInProgress = 0;

	private MediaScannerConnection mConnection;
	private String mPath;
	private DownloadService mService;

	public MediaScannerNotifier(DownloadService service, String path) {
		mService = service;
		mPath = path;
		mConnection = new MediaScannerConnection(
				mService.getApplicationContext(), this);
		mConnection.connect();
	}

	@Override
	public void onMediaScannerConnected() {
		Logger.e("", "onMediaScannerConnected");
		if (mConnection.isConnected()) {
			mConnection.scanFile(mPath, "audio/*");
			sScannedFilesInProgress++;
		}
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		Logger.e("", "onScanCompleted");
		sScannedFilesInProgress--;
		// Each notifier handles exactly one path, so it disconnects after its scan.
		mConnection.disconnect();

		// Only when the last outstanding scan finishes is the service asked to stop.
		if (sScannedFilesInProgress == 0) {
			mService.stopIfIdle();
		}
	}

}
