/*
 * Asks the platform media scanner to index one saved audio file. The constructor opens a
 * connection, the connected callback queues the scan, and the completion callback disconnects. A
 * counter shared by all instances tracks scans in flight, and the owning service is asked to stop
 * once it reaches zero.
 */
package com.brirebex.musicclient.download;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.brirebex.musicclient.util.LogUtil;

public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
	private String path;
	private MediaScannerConnection connection;
	private DownloadService service;
	private static int pendingScans = 0;

	public MediaScanner(DownloadService service, String path) {
		this.service = service;
		this.path = path;
		connection = new MediaScannerConnection(this.service
				.getApplicationContext(), this);
		connection.connect();
	}

	@Override
	public void onMediaScannerConnected() {
		LogUtil.error("", "onMediaScannerConnected");
		if (connection.isConnected()) {
			connection.scanFile(path, "audio/*");
			pendingScans++;
		}
	}

	@Override
	public void onScanCompleted(String scannedPath, Uri uri) {
		LogUtil.error("", "onScanCompleted");
		pendingScans--;
		connection.disconnect();
		if (pendingScans == 0) {
			service.stopIfIdle();
		}
	}
}
