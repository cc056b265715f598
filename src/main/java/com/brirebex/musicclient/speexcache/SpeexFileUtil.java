/*
 * Maps a URL to a cache file under StoragePaths.aidDir, named by the MD5 hex of the URL with an
 * .aid suffix, and reads, decodes and writes that cache. SpeexDownloadTask calls isCached first,
 * then either reads the file directly or fetches bytes with readCache and decodes them with
 * encodeSpeex, which saves the result.
 */
package com.brirebex.musicclient.speexcache;

import com.brirebex.musicclient.nativemethod.SpeexWrapper;
import com.brirebex.musicclient.player.PlayerDispatcher;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.StoragePaths;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SpeexFileUtil {
    /**
     * The same URL always maps to the same file; isCached builds this path inline, so both must
     * change together.
     */
    public static String getCachePath(final String url) {
        final String fileName = PlayerDispatcher.md5Hex(url);
        return StoragePaths.aidDir + fileName + ".aid";
    }

    /**
     * Fetches over HttpHelper.readBytes with a null second argument and does not touch the local
     * file.
     */
    public static byte[] readCache(final String url) {
        return HttpHelper.readBytes(url, null);
    }

    // 返回的是解码后的数据，并写入缓存
    public static byte[] encodeSpeex(final byte[] data, final String key) {
        // A new decoder is used for each call and released right after decoding; the decoded
        // buffer, not the input, is cached and returned.
        final SpeexWrapper decoder = new SpeexWrapper();
        decoder.initDecoder(0);
        decoder.setQuality(10, 10);
        final byte[] buf = decoder.decode(data);
        decoder.release();
        saveCache(buf, key);
        return buf;
    }

    public static void saveCache(final byte[] data, final String url) {
        final String path = getCachePath(url);
        FileOutputStream fos = null;
        try {
            // Null buffers and those of 1024 bytes or fewer are not written, so no cache file is
            // created for them and isCached stays false.
            if (data != null && data.length > 1024) {
                fos = new FileOutputStream(new File(path));
                fos.write(data);
            }
        } catch (final FileNotFoundException e) {
            e.printStackTrace();
        } catch (final IOException e) {
            e.printStackTrace();
            // A failed write deletes the partial file so that isCached does not report it as
            // present.
            new File(path).delete();
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
                try {
                    fos.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean isCached(final String url) {
        final String fileName = PlayerDispatcher.md5Hex(url);
        LogUtil.error("SpeexPlayerUtil", fileName);
        final String path = StoragePaths.aidDir + fileName + ".aid";
        final File file = new File(path);
        // Creates the cache directory as a side effect, so a later saveCache can open its file.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return file.exists();
    }
}
