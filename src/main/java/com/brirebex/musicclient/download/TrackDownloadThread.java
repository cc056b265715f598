/*
 * Downloads one music track on its own thread and resumes from a partial temp file. run looks up
 * the stream link by the entry's md5, then requests bytes from an offset equal to the temp file's
 * length and appends them to that file. If the loop ends with no stop request, the temp file is
 * renamed to the final path. Start, progress, completion and failure are reported through the
 * job's notify methods, while cancel and pause only set flags that the loop reads.
 */
package com.brirebex.musicclient.download;

import com.loopj.android.http.AsyncHttpClient;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class TrackDownloadThread extends Thread {

	private DownloadJob task;
	/**
	 * These flags are written by other threads through cancel and pause; volatile makes the loop
	 * see the change on its next pass.
	 */
	private volatile boolean cancelled;
	private volatile boolean paused;

	public TrackDownloadThread(DownloadJob task) {
		this.task = task;
	}

	public void cancel() {
		cancelled = true;
	}

	public void pause() {
		paused = true;
	}

	@Override
	public void run() {
		fetchTrackUrl();
	}

	private void fetchTrackUrl() {
		String trackUrl = HttpHelper.requestString("http://music.example/musicData/getmp3Link.php", new RequestParams("md5", task.getEntry().getMd5()));
		LogUtil.error("DownloadThread", "fetch url = " + trackUrl);
		// An empty or null reply means no link was found, so the job fails before any file is
		// touched.
		if (TextUtils.isEmpty(trackUrl)) {
			task.notifyFailed();
		} else {
			task.getEntry().setTrackStream(trackUrl);
			downloadTrack(trackUrl);
		}
	}


	/**
	 * 处理文件下载
	 */
	private void downloadTrack(String trackUrl) {
		task.notifyStarted();
		String filedir = StoragePaths.musicDir;
		File file = new File(filedir);
		if (!file.exists()) {
			file.mkdirs();
		}
		// create temp track file
		String tempName = DownloadManager.getTempPath(task.getEntry());
		File tempFile = new File(tempName);
		if (!tempFile.exists()) {
			try {
				tempFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				task.notifyFailed();
				return;
			}
		}
		// The resume point is the number of bytes already on disk; a file that was just created is
		// empty, so the download starts at zero.
		task.setDownloadedSize(tempFile.length());// set downloaded size

		InputStream is = null;
		RandomAccessFile savedFile = null;

		HttpURLConnection connection = null;
		try {
			URL url = new URL(AsyncHttpClient.getUrlWithQueryString(true, task.getEntry().getTrackStream(), null));
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(5000);
			connection.setRequestMethod("GET");
			// Example: a 300000-byte temp file sends bytes=300000-; if the reply holds 700000
			// bytes, the total becomes 1000000 and writing resumes at offset 300000.
			connection.setRequestProperty("Range", "bytes=" + task.getDownloadedSize() + "-");// 设置起始位置
			task.setTotalSize(task.getDownloadedSize()
					+ connection.getContentLength());// set new total size
			savedFile = new RandomAccessFile(tempFile, "rwd");
			savedFile.seek(task.getDownloadedSize());// 跳过已下载
			is = connection.getInputStream();
			byte[] buffer = new byte[2048];
			int len;
			while ((len = is.read(buffer)) != -1) {
				// The flags are checked after a read, so a stopped loop drops that buffer
				// unwritten; the next resume starts from the file length, so those bytes are
				// fetched again.
				if (cancelled)
					break;
				if (paused)
					break;
				savedFile.write(buffer, 0, len);
				task.setDownloadedSize(task.getDownloadedSize() + len);
				task.notifyProgress();
			}

			if (!cancelled && !paused) {
				// rename temp file to real music file
				if (savedFile != null) {
					// The file is closed before the rename so its handle is released; setting it
					// to null keeps the finally block from closing it a second time.
					savedFile.close();
					savedFile = null;
				}
				String toName = DownloadManager.getMp3Path(task.getEntry());
				if (tempFile.renameTo(new File(toName)))
					task.notifyCompleted();
				else
					task.notifyFailed();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			task.notifyFailed();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			task.notifyFailed();
		} catch (IOException e) {
			e.printStackTrace();
			task.notifyFailed();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (savedFile != null) {
				try {
					savedFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (connection != null)
				connection.disconnect();
			if (cancelled) 
				task.notifyPaused();
			else if (paused) 
				task.notifyCancelled();
		}
	}

}
