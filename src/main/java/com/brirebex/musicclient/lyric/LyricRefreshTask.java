/*
 * Estimates playback time without asking the player: start = track offset + 2000 + ms since
 * loader.startTime, so an offset of 5000 with 3000 ms elapsed gives 10000. Each tick posts message
 * 4 with 1000 ms more until the thread is interrupted.
 */
package com.brirebex.musicclient.lyric;

/**
 * 每秒推进一次播放时间，并通知加载器滚动歌词。
 */
class LyricRefreshTask implements Runnable{
	
	private int currentTime;
	
	final LyricLoader loader;
	
	public LyricRefreshTask(LyricLoader loader){
		this.loader = loader;
		currentTime = (int) loader.track.getOffsetTime() + 2000;
		long elapsed = System.currentTimeMillis() - loader.startTime;
		currentTime += elapsed;
	}
	
	@Override
	public void run() { //时间单位为毫秒，每秒推进一次
		while(!Thread.currentThread().isInterrupted()){
			currentTime += 1000;
			loader.handler.obtainMessage(4, currentTime, 0).sendToTarget();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				break;
			}
		}

	}

}
