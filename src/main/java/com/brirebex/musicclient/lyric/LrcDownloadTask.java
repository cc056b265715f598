/*
 * Fetches one track's LRC file on a worker thread and reports through the Handler: message 6 with
 * the file's absolute path when a cached copy over 1 KB exists or a download completes, message 7
 * when the download throws. The file is the lyric id plus .lrc inside the lyric directory.
 */
package com.brirebex.musicclient.lyric;

import android.os.Handler;

import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.util.ApiConfig;
import com.brirebex.musicclient.util.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LrcDownloadTask implements Runnable{
	
	private BelletoMusicTrack track;
	private Handler handler;
	
	public LrcDownloadTask(BelletoMusicTrack track,Handler handler){
		this.track = track;
		this.handler = handler;
	}
	
	
	@Override
	public void run(){
		String fname = track.getLyricId();
		File lrcDir = new File(StoragePaths.lyricDir);
		if(!lrcDir.exists()){
			lrcDir.mkdir();
		}
		File lrc = new File(StoragePaths.lyricDir+fname+".lrc");
		// 本地已有歌词文件时直接使用
		if(lrc.length() > 1024){
			// Reached only for an existing file larger than 1024 bytes, because File.length()
			// returns 0 for a missing file.
			handler.obtainMessage(6,lrc.getAbsolutePath()).sendToTarget();
			return;
		}
		HttpURLConnection conn = null;
		InputStream is = null;
		OutputStream os = null;
		try {
			URL url = new URL(ApiConfig.lrcBaseUrl + fname);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10*1000);
			conn.setReadTimeout(20*1000);
			// A 404 is sent into the catch below, so the caller receives message 7.
			if(conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND){
				throw new Exception("net error!");
			}
			is = conn.getInputStream();
			// The file is overwritten, and a partial write after an error is removed.
			os = new FileOutputStream(lrc,false);
			final byte buffer[] = new byte[1024];
			int len;
			while((len = is.read(buffer)) != -1){
				os.write(buffer,0,len);
			}
			conn.disconnect();
			handler.obtainMessage(6,lrc.getAbsolutePath()).sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
			// os is set only once the file has been opened for writing, so a small file already on
			// disk is kept when the request fails before that point.
			if(os != null){
				lrc.delete();
			}
			handler.sendEmptyMessage(7); //failed get lrc
		}finally{
			try {
				if(is != null){
					is.close();
				}
				if(os != null){
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
