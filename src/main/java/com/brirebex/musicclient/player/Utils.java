/*
 * Resolves where a track's audio lives on local storage. isHasCache checks three places in order
 * (the downloaded mp3, the saved music file, then the small cache file) and returns the first that
 * exists. Each path builder joins a StoragePaths directory with the track's music id, uses a _hum
 * suffix when the track type is 5, and creates the music directory before returning.
 */
package com.brirebex.musicclient.player;

import com.brirebex.musicclient.download.DownloadManager;
import com.brirebex.musicclient.orm.download.OrmDownloadEntry;
import com.brirebex.musicclient.util.Logger;
import com.brirebex.musicclient.util.StoragePaths;

import java.io.File;

public class Utils {

	/**
	 * Returns an empty string when none of the three files exists, so callers must test for empty
	 * rather than null.
	 */
	public static String isHasCache(MusicTrack track) {
		// Only the title is set on the entry, so the download path depends on the title alone.
		OrmDownloadEntry downloadEntry = new OrmDownloadEntry();
		downloadEntry.setTrackName(track.getTitle());
		File downloadFile = new File(DownloadManager.getMp3Path(downloadEntry));
		String path = "";
		if (downloadFile.exists()) {
			Logger.e("download url", DownloadManager.getMp3Path(downloadEntry));
			path = DownloadManager.getMp3Path(downloadEntry);
		} else {
			File musicFile = new File(getMusicPath(track));
			if (musicFile.exists()) {
				Logger.e("cache url", getMusicPath(track));
				path = getMusicPath(track);
			} else {
				File cacheFile = new File(getMusicCachePath(track));
				if (cacheFile.exists()) {
					path = getMusicCachePath(track);
				} else {
					path = "";
				}
			}
		}
		return path;
	}

	/**
	 * 获取缓存路径
	 */
	public static String getCachePath(MusicTrack track) {
		File file = new File(StoragePaths.musicDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		return track.getType() == 5 ? StoragePaths.cacheDir + track.getMusicId() + "_hum.dat" : StoragePaths.cacheDir + track.getMusicId() + ".dat";
	}

	/**
	 * 获取音频文件保存路径
	 */
	public static String getMusicPath(MusicTrack track) {
		File file = new File(StoragePaths.musicDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		return track.getType() == 5 ? StoragePaths.musicDir + track.getMusicId() + "_hum" : StoragePaths.musicDir + track.getMusicId() + ".mp3";
	}

	/**
	 * 获取小文件缓存路径
	 */
	public static String getMusicCachePath(MusicTrack track) {
		File file = new File(StoragePaths.musicDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		return track.getType() == 5 ? StoragePaths.cacheDir + track.getMusicId() + "_hum" : StoragePaths.cacheDir + track.getMusicId() + ".cache";
	}
}
