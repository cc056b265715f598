/*
 * Downloads one app's APK into a temp file and renames it to the final .apk only when the received
 * byte count equals the expected total. run first prepares: it marks the task paused, creates the
 * directory and deletes any old .apk. It then streams the body and reports progress after every
 * buffer.
 */
package com.brirebex.musicclient.downloadapp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppDownloadThread extends Thread {
	private AppDownloadTask task;
	private volatile boolean cancelled;
	/**
	 * Counted here and copied into the task after each write.
	 */
	private int downloadedBytes;
	private File apkFile;
	private File tempFile;
	
	public AppDownloadThread(AppDownloadTask task) {
		this.task = task;
		this.downloadedBytes = 0;
	}

	public void cancel() {
		this.cancelled = true;
	}

	/**
	 * 编码URL
	 */
	public static String encodeUrl(String url) {
		// Example: "a b" followed by a newline loses the newline, is trimmed, and becomes "a%20b".
		return url.replaceAll("\n", "").trim().replaceAll(" ", "%20");
	}
	
	private void prepare() {
		// Sets state 3 and fires onPaused, so the service shows a notification before the
		// connection opens.
		task.pause();
		tempFile = new File(AppDownloadManager.getTempPath(task.getApp().getName()));
		apkFile = new File(AppDownloadManager.getApkPath(task.getApp().getName()));
		File file = new File(AppDownloadManager.getDownloadDir());
		if (!file.exists()) {
			file.mkdirs();
		}
		if (apkFile.exists()) {
			apkFile.delete();
		}
	}
	
	@Override
	public void run() {
		prepare();
		InputStream is = null;
		FileOutputStream os = null;
		HttpURLConnection connection = null;
		try {
			String downloadUrl = encodeUrl(this.task.getApp().getDownloadUrl());
			URL url = new URL(downloadUrl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			connection.setRequestMethod("GET");
			int contentLen = connection.getContentLength();
			this.task.setTotalBytes(contentLen);
			os = new FileOutputStream(tempFile);
			is = connection.getInputStream();
			byte[] buffer = new byte[2048];
			int len;
			while ((len = is.read(buffer)) != -1) {
				if (this.cancelled) {
					task.fail();
					break;
				}
				os.write(buffer, 0, len);
				downloadedBytes += len;
				task.setDownloadedBytes(downloadedBytes);
				task.reportProgress();
			}
			// When the server sent no length (-1), the bytes received become the total so the
			// rename check below can pass.
			if (!this.cancelled && contentLen < 0) {
				this.task.setTotalBytes(downloadedBytes);
			}

		} catch (Exception e) {
			e.printStackTrace();
			task.fail();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
				if (null != connection) {
					connection.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Runs on every path; a cancel or read error leaves the counts unequal, so the temp file
		// is left unrenamed.
		if (task.getDownloadedBytes() == task.getTotalBytes()) {
			if (tempFile.renameTo(apkFile))
				task.finish();
			else 
				task.fail();
		}
	}
}
