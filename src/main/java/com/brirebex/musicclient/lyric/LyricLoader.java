/*
 * Coordinates lyric loading for one ScrollLrcView: prepare records the track, builds the cache
 * path and submits an LrcDownloadTask to the AppMRadar executor. The task answers through
 * LyricMessageHandler, which parses the file into the view and may start a LyricRefreshTask whose
 * ticks come back as seekLrc calls. hasLocalLrc and viewReady gate scrolling. Nothing scrolls
 * without parsed lyrics, and until line offsets are measured, each scroll request is re-posted
 * through the handler, which measures first.
 */
package com.brirebex.musicclient.lyric;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.brirebex.musicclient.AppMRadar;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.util.StoragePaths;

import java.util.concurrent.Future;

public class LyricLoader{
	
	ScrollLrcView lyricView;
	
	BelletoMusicTrack track;
	
	private String lrcPath;
	
	private boolean hasLocalLrc = false;
	
	private LrcDownloadTask downloadTask;

	Handler handler = new LyricMessageHandler(this);
	
	private Future<?> lyricTask; 
	
	Future<?> refreshTask;
	
	long startTime;
	
	LyricListener listener;

	boolean viewReady = false;
	
	boolean refreshEnabled = false;
	
	public LyricLoader(long startTime,ScrollLrcView lyricView,LyricListener listener,boolean refreshEnabled){
		this.startTime = startTime;
		this.lyricView = lyricView;
		this.listener = listener;
		this.refreshEnabled = refreshEnabled;
	}

	
	void seekLrc(int time){
		if(!hasLocalLrc){
			return;
		}
		if(viewReady){
			if(lyricView != null){
				lyricView.scrollToLine(time);
			}
		}else{
			// Re-posting as message 4 makes the handler measure line offsets and set viewReady,
			// then call back here with the same time.
			Message msg = handler.obtainMessage();
			msg.what = 4;
			msg.arg1 = time;
			handler.sendMessage(msg);
		}
	}
	
	private void startDownload(BelletoMusicTrack track){
		try{
			if(TextUtils.isEmpty(track.getLyricId())){
				handler.sendEmptyMessage(7);
				return;
			}
			// The previous download's Future is cancelled, interrupting it if it is running,
			// before the new task is submitted.
			if(downloadTask != null){
				downloadTask = null;
				lyricTask.cancel(true);
				lyricTask = null;
			}
			if(listener != null){
				listener.onLoadStart();
			}
			downloadTask = new LrcDownloadTask(track,handler);
			lyricTask = AppMRadar.getInstance().submit(downloadTask);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	final void loadIntoView(){
		try{
			if(!viewReady && lyricView != null){
				lyricView.setLrcPath(lrcPath);
			}
		}catch(Exception e){ //view may be not exist
			e.printStackTrace();
		}
	}
	
	final boolean checkLocalLrc(){
		if(track == null){
			return false;
		}
		// Both flags are reset first, so a failed parse or a missing view leaves lyrics treated as
		// absent and offsets as unmeasured.
		hasLocalLrc = false;
		viewReady = false;
		if(lyricView != null){
			hasLocalLrc = lyricView.loadLrc(lrcPath);
		}
		return hasLocalLrc;
	}
	
	public void prepare(BelletoMusicTrack track)
	{
		this.track = track;
		lyricView.setTrack(this.track);
		lrcPath = StoragePaths.lyricDir+this.track.getLyricId()+".lrc";
		startDownload(this.track);
	}

	public boolean isRefreshEnabled()
	{
		return refreshEnabled;
	}

	public void cancelLyricTask(){
		if(refreshTask != null){
			refreshTask.cancel(true);
		}
	}
	
	public void refreshCurrentLine(){
		if(!hasLocalLrc){
			return;
		}
		if(viewReady){
			try{
				if(lyricView != null){
					lyricView.scrollToLine((int)AppMRadar.getInstance().getPlayer().getPosition());
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}else{
			handler.sendEmptyMessage(3);
		}
	}
	
}
