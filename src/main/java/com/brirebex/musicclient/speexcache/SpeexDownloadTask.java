/*
 * Background thread that loads audio for one song key and plays it through a new StreamPlayer
 * stored on the PlaybackManager. It reads the bytes from the local cache file when one exists;
 * otherwise it fetches the raw bytes and passes them through SpeexFileUtil.encodeSpeex, which also
 * writes the cache. Progress goes to manager.handler as what codes 0 to 5. Playback starts only if
 * the manager's currentUrl still equals this key, and afterwards the player is released and the
 * key is removed from manager.loadCounts.
 */
package com.brirebex.musicclient.speexcache;

import android.os.Message;

import com.brirebex.musicclient.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

class SpeexDownloadTask extends Thread {

    final PlaybackManager manager;
    private String        songKey;

    public SpeexDownloadTask(final PlaybackManager manager, final String songKey) {
        super();
        this.manager = manager;
        this.songKey = songKey;
    }

    @Override
    public void run() {
        super.run();
        // The new player is stored on the shared manager, replacing whatever player reference was
        // there.
        manager.player = null;
        manager.player = new StreamPlayer(manager.createDefaultConfig());
        manager.player.setState(2);
        manager.handler.sendEmptyMessage(0);

        byte[] data = null;
        if (SpeexFileUtil.isCached(songKey)) {
            final File file = new File(SpeexFileUtil.getCachePath(songKey));
            FileInputStream fis = null;
            try {
                // The buffer is sized to the file length and filled by a single read call.
                data = new byte[(int) file.length()];
                fis = new FileInputStream(file);
                fis.read(data);
                final Message msg = new Message();
                msg.what = 2;
                msg.obj = songKey;
                manager.handler.sendMessage(msg);
            } catch (final Exception ex) {
                ex.printStackTrace();
                final Message msg = new Message();
                msg.what = 1;
                msg.obj = ex.getMessage();
                manager.handler.sendMessage(msg);
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            LogUtil.error("SpeexPlayerManager", "true");
        } else {
            try {
                // A null fetch result leaves data null, so no playback happens below.
                final byte[] buf = SpeexFileUtil.readCache(songKey);
                if (buf != null) {
                    data = SpeexFileUtil.encodeSpeex(buf, songKey);
                }
            } catch (final Exception ex) {
                ex.printStackTrace();
                final Message msg = new Message();
                msg.what = 1;
                msg.obj = ex.getMessage();
                manager.handler.sendMessage(msg);
            }
            // In this branch message 2 is sent whether or not the fetch or decode succeeded.
            final Message msg = new Message();
            msg.what = 2;
            msg.obj = songKey;
            manager.handler.sendMessage(msg);
            LogUtil.error("SpeexPlayerManager", "false");
        }
        // Skips playback when the manager has moved to another key meanwhile or when no data was
        // obtained; currentUrl must be non-null for the equals call.
        if (manager.currentUrl.equals(songKey) && data != null) {
            LogUtil.error("SpeexPlayerManager", "data length=" + data.length);
            try {
                Message msg = new Message();
                msg.what = 3;
                manager.handler.sendMessage(msg);
                manager.player.setData(data);
                manager.player.prepare();
                manager.player.play(songKey, manager.handler);
                LogUtil.error("SpeexPlayerManager", "play complete");
                // 播放完成
            } catch (final Exception ex) {
                ex.printStackTrace();
                final Message msg = new Message();
                msg.what = 5;
                msg.obj = "play error\n" + ex.getMessage();
                LogUtil.error("SpeexPlayerManager", msg.obj.toString());
                manager.handler.sendMessage(msg);
            }
            // Message 4 follows whether play returned or threw.
            final Message msg = new Message();
            msg.what = 4;
            manager.handler.sendMessage(msg);
        }

        // Runs after both branches, whether or not playback happened.
        manager.player.release();
        manager.loadCounts.remove(songKey);
    }
}
