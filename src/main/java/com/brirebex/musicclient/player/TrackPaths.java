/*
 * Builds local file paths for a track and chooses which existing file to play. Each path method
 * first creates StoragePaths.cacheDir if it is missing, then appends the track id and a suffix
 * chosen by track type. getPlayableUrl checks the download file, then the cache file, then the
 * temp file, and returns the first that exists.
 */
package com.brirebex.musicclient.player;

import com.brirebex.musicclient.download.DownloadManager;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.StoragePaths;
import com.brirebex.musicclient.orm.download.OrmDownloadEntry;

import java.io.File;

public class TrackPaths {
    public static String getPlayableUrl(MusicTrack track) {
        // Only the track name is set, so the download path is looked up by name, while the cache
        // and temp paths use the id.
        OrmDownloadEntry download = new OrmDownloadEntry();
        download.setTrackName(track.getName());
        /** 从下载目录中搜索 */
        if (new File(DownloadManager.getMp3Path(download)).exists()) {
            LogUtil.error("download url", DownloadManager.getMp3Path(download));
            return DownloadManager.getMp3Path(download);
        }
        /** 从缓存目录中搜索 */
        else if (new File(getCachePath(track)).exists()) {
            LogUtil.error("cache url", getCachePath(track));
            return getCachePath(track);
        } else if (new File(getTempPath(track)).exists()) {
            return getTempPath(track);
        }
        // An empty string, not null, means no local copy exists.
        return "";
    }
    public static String getDownloadPath(MusicTrack track) {
        File file = new File(StoragePaths.cacheDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Type 5 tracks get "_hum.dat" and others ".dat"; for example, id 42 of another type gives
        // cacheDir + "42.dat".
        return track.getType() == 5 ? StoragePaths.cacheDir + track.getId() + "_hum.dat" : StoragePaths.cacheDir
                + track.getId() + ".dat";
    }

    public static String getCachePath(MusicTrack track) {
        File cacheFile = new File(StoragePaths.cacheDir);
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }
        return track.getType() == 5 ? StoragePaths.cacheDir + track.getId() + "_hum"
                : StoragePaths.cacheDir + track.getId() + ".mp3";
    }

    public static String getTempPath(MusicTrack track) {
        File tmpFile = new File(StoragePaths.cacheDir);
        if (!tmpFile.exists()) {
            tmpFile.mkdirs();
        }
        // For type 5 this is the same path as getCachePath, so only other types have a separate
        // ".cache" file for getPlayableUrl's last check.
        return track.getType() == 5 ? StoragePaths.cacheDir + track.getId() + "_hum"
                : StoragePaths.cacheDir + track.getId() + ".cache";
    }
}
