/*
 * IntentService that runs sync work one intent at a time on its worker thread. The job is chosen
 * by the integer "command" extra that the observers set through startCommand. Command 0 is a full
 * pull: old data is closed, then four channels sync from the server in a fixed order. Commands 1
 * to 10 each push saves or deletes for one channel. Nothing runs without a non-empty uid, yet the
 * refresh broadcast goes out after every intent.
 */
package com.brirebex.musicclient.synchronization;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirebex.musicclient.util.UserSession;

public class HistorySynService extends IntentService {

	/**
	 * Each field is built during construction with the service itself as context.
	 */
	private SongMenuSync songMenuSync = new SongMenuSync(this);

	private HistoryAutoSync autoHistorySync = new HistoryAutoSync(this);

	private HistoryActiveSync activeHistorySync = new HistoryActiveSync(this);

	private DownloadSync downloadSync = new DownloadSync(this);
	
	private SongListSync songListSync = new SongListSync(this);

	public HistorySynService() {
		super("HistorySynService");
	}

	private void closeAll() {
		activeHistorySync.closeOldData();
		autoHistorySync.closeOldData();
		downloadSync.closeOldData();
		songMenuSync.closeOldData();
	}

	/**
	 * Each call queues a new intent, and IntentService handles them in arrival order.
	 */
	public  static void startCommand(Context context, int command) {
		Intent intent = new Intent(context, HistorySynService.class);
		intent.putExtra("command", command);
		context.startService(intent);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (!TextUtils.isEmpty(UserSession.uid)) {
			// A missing extra gives -1, which, like any other unmatched number, runs no case.
			switch (intent.getIntExtra("command", -1)) {
			// old data is closed for all four channels before any of them pages from the server.
			case 0:
				closeAll();
				autoHistorySync.syncFromServer();
				activeHistorySync.syncFromServer();
				downloadSync.syncFromServer();
				songMenuSync.syncFromServer();
				break;
			case 1:
				activeHistorySync.upload();
				break;
			case 2:
				activeHistorySync.uploadDeletes();
				break;
			case 3:
				autoHistorySync.upload();
				break;
			case 4:
				autoHistorySync.uploadDeletes();
				break;
			case 5:
				downloadSync.upload();
				break;
			case 6:
				downloadSync.uploadDeletes();
				break;
			case 7:
				songMenuSync.upload();
				break;
			case 8:
				songMenuSync.uploadDeletes();
				break;
			case 9:
				songListSync.upload();
				break;
			case 10:
				songListSync.uploadDeletes();
				break;
			}
		}
		sendBroadcast(new Intent("com.brirebex.musicclient.refresh"));
	}
	 
}
