/*
 * Runs on the looper thread that was current when the loader was created, and turns task messages
 * into view updates. Message 7 clears the view and reports missing lyrics. Message 6 parses the
 * cached file and may start the refresh task. Messages 4 and 3 measure line offsets, mark the view
 * ready, and then retry a seek or a current-line refresh.
 */
package com.brirebex.musicclient.lyric;

import android.os.Handler;
import android.os.Message;

import com.brirebex.musicclient.AppMRadar;
import com.brirebex.musicclient.util.LogUtil;

class LyricMessageHandler extends Handler{
	
	final LyricLoader loader;
	
	LyricMessageHandler(LyricLoader host){
		loader = host;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 7:
			LogUtil.info("sssss","加载歌词失败");
			if (loader.lyricView != null) {
				loader.lyricView.clearLyric();
			}
			if (loader.listener != null) {
				loader.listener.onLyricMissing();
			}
			break;
		// The path carried in msg.obj is not read; checkLocalLrc and loadIntoView both use the
		// loader's own lrcPath.
		case 6: // 本地LRC更新
			/*
			 * 1.加载本地歌词 2.回调歌词监听对象 3.启动歌词刷新线程
			 */
			boolean hasLocalLrc = loader.checkLocalLrc();
			loader.loadIntoView();
			if (loader.listener != null) {
				if (hasLocalLrc) {
					LogUtil.info("sssss","加载成功，有歌词");
					loader.listener.onLyricFound();
				} else {
					LogUtil.info("sssss","加载成功，无歌词");
					loader.listener.onLyricMissing();
				}

			}
			if (hasLocalLrc && loader.refreshEnabled) {
				LogUtil.info("sssss","启动歌词刷新线程");
				loader.refreshTask = AppMRadar.getInstance().submit(new LyricRefreshTask(loader));
			}
			break;
			case 4:
				if (loader.lyricView != null) {
					loader.lyricView.updateLineOffsets();
					loader.viewReady = true;
				}
				loader.seekLrc(msg.arg1);
				break;
		case 3: //先完成行布局，再刷新当前行
			if (loader.lyricView != null) {
				loader.lyricView.updateLineOffsets();
				loader.viewReady = true;
			}
			loader.refreshCurrentLine();
			break;
		default:
			break;
		}
	
	}
	
}
