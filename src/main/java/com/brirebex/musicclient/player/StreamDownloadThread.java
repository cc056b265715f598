/*
 * Fetches a track's audio on its own thread for TrackPlayer. The source is the track path for
 * types 3 and 5, otherwise the engine's urlProvider. Mode 2 hands that URL straight to the player.
 * Any other mode downloads it into a cache file and starts preparing the player on that file once
 * enough has arrived, while the download keeps filling it. Each failure goes to engine.reportError
 * unless the player has been released, and released also ends the download loop.
 */
package com.brirebex.musicclient.player;

import android.text.TextUtils;

import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

class StreamDownloadThread extends Thread {
	private TrackPlayer player;
	final PlayerEngine engine;
	private MusicTrack track;
	private int mode;
	private int prebufferBytes;

	public StreamDownloadThread(PlayerEngine engine, TrackPlayer trackPlayer, MusicTrack track, int mode) {
		this.engine = engine;
		player = trackPlayer;
		this.track = track;
		this.mode = mode;

		// 100 reads of the 2048-byte buffer: 204,800 bytes before playback is prepared.
		prebufferBytes = 100 * 2048;
	}

	private int downloadedBytes;
	private int contentLength;
	private File cacheFile;

	@Override
	public void run() {

		InputStream input = null;

		track.getId();
		track.getTitle();
		String source = "";
		if (track.getType() == 3 || track.getType() == 5) {
			source = track.getPath();
		} else if (PlayerEngine.urlProvider.getStreamUrl() != null) {
			source = PlayerEngine.urlProvider.getStreamUrl();
		}

		RandomAccessFile output = null;
		URL url = null;
		URLConnection connection = null;
		// A player released before the thread ran gets no error report.
		if (player.released) {
			return;
		}

		if (TextUtils.isEmpty(source)) {
			if (!player.released)
				engine.reportError(6, track, "can't get stream url");
			return;
		}
		// The literal source "error" is reported with flag 0.
		if (source.equals("error")) {
			if (!player.released)
				engine.reportError(0, track, "no net");
			return;
		}

		if (mode != 2) {
			File cpath = new File(StoragePaths.cacheDir);
			if (!cpath.exists()) {
				cpath.mkdirs();
			}

			String fpath = TrackPaths.getDownloadPath(track);
			cacheFile = new File(fpath);
			LogUtil.error("PlayerEngine", "url:" + source);
			boolean prepared = false;
			try {
				url = new URL(source);
				connection = url.openConnection();
				connection.setConnectTimeout(5000);
				connection.connect();

				contentLength = connection.getContentLength();

				byte[] buffer = new byte[2048];
				input = connection.getInputStream();
				output = new RandomAccessFile(cacheFile, "rw");
				// getContentLength is -1 when the length is unknown, and then nothing is
				// downloaded.
				if (contentLength < 0) {
					if (!player.released)
						engine.reportError(1, track, "ERROR_INVALID_URL");
				} else {
					// The file gets its full size up front and is filled in order by the loop.
					output.setLength(contentLength);
					int got;
					while (true) {
						got = input.read(buffer);
						if (got == -1 || player.released) {
							// downloaded is set only for a complete file, which lets releaseTrack
							// keep it; a release mid-download leaves it false.
							if (downloadedBytes == contentLength) {
								player.downloaded = true;
							}
							break;
						}
						output.write(buffer, 0, got);
						downloadedBytes += got;

						// Computed in long, since downloadedBytes * 100 goes beyond the int range
						// for files over about 21 MB.
						int progress = (int) ((downloadedBytes * 100L) / contentLength);
						player.onBufferingUpdate(player, progress);

						// 缓冲足够数据后开始准备播放 (or once a shorter file has all arrived)
						if (!prepared && (downloadedBytes > prebufferBytes || downloadedBytes == contentLength)) {
							try {
								player.setDataSource(cacheFile.getAbsolutePath());
								player.state = 1;

								if (!player.released && engine.listener != null) {
									engine.listener.onTrackSeeked(track);
								}

								player.prepareAsync();
								player.state = 2;

								prepared = true;
							} catch (Exception ex) {
								ex.printStackTrace();
								if (!player.released) {
									engine.reportError(2, track, "TYPE_NATIVE_ONLY " + ex.toString());
								}
								// A failed prepare also ends the download.
								break;
							}

						}
					}
				}
			} catch (UnknownHostException e) {
				e.printStackTrace();
				if (!player.released)
					engine.reportError(1, track, "");
			} catch (IOException e) {
				e.printStackTrace();
				if (!player.released)
					engine.reportError(3, track, e.toString());

			} finally {
				if (input != null)
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

				if (output != null)
					try {
						output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		} else {
			// Mode 2 lets MediaPlayer stream the URL itself, and nothing is cached.
			try {
				player.setDataSource(source);
				player.state = 1;

				if (!player.released && engine.listener != null) {
					engine.listener.onTrackSeeked(track);
				}

				player.prepareAsync();
				player.state = 2;

			} catch (Exception ex) {
				ex.printStackTrace();
				if (!player.released)
					engine.reportError(2, track, "TYPE_ONLINE_ONLY " + ex.toString());
			}

		}
	}

}
