/*
 * Background service that works through locally stored unidentified recordings one at a time: each
 * is handed to a RecognizeThread, whose result comes back through the playback listener callbacks,
 * is posted to RecognizerHandler and is parsed here. Recognized tracks are saved as history
 * entries and announced in a notification. Then the pending entry is deleted and the next one
 * starts, until none remain and the service stops itself. A separate TagThread can run alongside
 * when the shared tag flag is 1.
 */
package com.brirebex.musicclient.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.brirebex.musicclient.ActivityBase;
import com.brirebex.musicclient.ActivityHistory;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.event.listener.OnPlaybackStateListener;
import com.brirebex.musicclient.orm.history.HistoryHelper;
import com.brirebex.musicclient.orm.history.OrmHistory;
import com.brirebex.musicclient.orm.history.OrmUnidentify;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.d.a.recognition.TrackParser;
import com.brirebex.musicclient.thread.RecognizeThread;
import com.brirebex.musicclient.thread.TagThread;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.NetworkUtils;
import com.brirebex.musicclient.util.TimeUtils;
import com.brirebex.musicclient.widget.SocialDataParser;

import java.util.List;

public class RecognizerService extends Service implements OnPlaybackStateListener {

	/**
	 * Created during construction, so it is bound to the main thread, where Android builds
	 * services, and onResult can be called safely from the worker thread.
	 */
	private Handler handler = new RecognizerHandler(this);
	/**
	 * Set in onStart when a recognition begins and cleared in finishRecognition; onStartCommand
	 * does not start another recognition while it is set.
	 */
	private boolean busy;
	private HistoryHelper historyHelper;
	/**
	 * Pending entries loaded by startNextRecognition; element 0 is the one being recognized, and
	 * it also supplies the notification time.
	 */
	private List<OrmUnidentify> outlineHistories;
	private RecognizeThread recognizeThread;
	private TagThread tagThread;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ActivityBase.services.add(this);
		this.historyHelper = HistoryHelper.getHelper(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The running recognition is cancelled only while the helper exists, and before the helper
		// is closed.
		if (this.historyHelper != null) {
			if (recognizeThread != null)
				recognizeThread.cancelRecognition();
			this.historyHelper.close();

		}
		if (tagThread != null)
			tagThread.cancel();
		ActivityBase.services.remove(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Starts the queue only when the service is idle and online and at least one pending entry
		// exists.
		if (!this.busy && NetworkUtils.isNetworkAvailable(this)
				&& this.historyHelper.getOutlineHistoryCount() > 0)
			startNextRecognition();
		LogUtil.error("RecognizerService", "ConfigInfoUtils.TAG_RECOGNIZE:"
				+ com.d.a.recognition.ConfigInfo.tagRecognize);
		// With network and tag flag 1, any previous TagThread is cancelled so that only one runs.
		if (NetworkUtils.isNetworkAvailable(this) && com.d.a.recognition.ConfigInfo.tagRecognize == 1) {
			if (tagThread != null)
				tagThread.cancel();
			tagThread = new TagThread(this);
			tagThread.start();
		} else if (recognizeThread == null) {
			// a recognition that runs stops the service when the last one is done
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void startNextRecognition() {
		this.outlineHistories = this.historyHelper.getOutlineHistory();
		if (this.outlineHistories.size() > 0) {
			// The service is passed both as context and as listener, so the thread's callbacks
			// arrive in onStart, onResult and onError.
			this.recognizeThread = new RecognizeThread(RecognizerService.this,
					this, this.outlineHistories.get(0), this.handler);
			this.recognizeThread.start();
		} else {
			// An empty queue ends the service; this is where the chain of recognitions stops.
			stopSelf();
		}
	}

	@Override
	public void onStart() {
		this.busy = true;
	}

	@Override
	public void onResult(String result) {
		LogUtil.error("RecognizerService", result);
		Message message = new Message();
		message.what = 1001;
		message.obj = result;
		// Posting hands the result to the handler's thread instead of parsing it on the caller's
		// thread.
		this.handler.sendMessage(message);
	}

	@Override
	public void onError(String err) {
		LogUtil.error("RecognizerService", err);
		// An error still deletes the pending entry and moves on, so a failing recording is not
		// retried.
		finishRecognition();
	}

	void recognize(String response) {
		if (!TextUtils.isEmpty(response)) {
			BelletoMusicTrack[] tracks = TrackParser.parseTracks(response);
			if (tracks != null) {
				// Exactly one track is saved with its md5; any other count goes to the multi-track
				// path.
				switch (tracks.length) {
				case 1:
					saveSingleResult(tracks[0], response);
					break;
				default:
					saveMultipleResults(tracks, response);
					break;
				}
			}
		}
		// Runs even when the response is empty or cannot be parsed, so the entry is dropped either
		// way.
		finishRecognition();
	}

	private void finishRecognition() {
		this.busy = false;
		// Deletes the entry the current thread worked on before the list is loaded again, so the
		// next call picks a different head.
		this.historyHelper.deleteOutlineHistory(this.recognizeThread.getUnidentify().get_id());
		startNextRecognition();
	}

	private void saveMultipleResults(BelletoMusicTrack[] tracks, String response) {
		StringBuilder trackNames = new StringBuilder();
		// Each title is followed by a newline, so tracks A and B give a desc of A, newline, B,
		// newline.
		for (int i = 0; i < tracks.length; i++)
			trackNames.append(tracks[i].getTitle()).append("\n");
		OrmHistory history = new OrmHistory();
		// The id is the save time in milliseconds; duration 10, type 4 and success 1 are the same
		// for single and multiple results.
		history.set_id(System.currentTimeMillis());
		history.setData(response.getBytes());
		history.setDate(TimeUtils.currentDate());
		history.setDesc(trackNames.toString());
		history.setDuration(10);
		history.setMark(0);
		// No single md5 fits several tracks, so it is left null.
		history.setMd5(null);
		history.setSuccess(1);
		history.setType(4);
		this.historyHelper.save(history);
		// Only the first track is shown in the notification.
		showNotification(tracks[0]);
	}

	private void saveSingleResult(BelletoMusicTrack track, String response) {
		OrmHistory history = new OrmHistory();
		history.set_id(System.currentTimeMillis());
		history.setData(response.getBytes());
		history.setDate(TimeUtils.currentDate());
		history.setDesc(track.getTitle());
		history.setDuration(10);
		history.setMark(0);
		history.setMd5(track.getMd5());
		history.setSuccess(1);
		history.setType(4);
		this.historyHelper.save(history);
		showNotification(track);
	}

	private void showNotification(BelletoMusicTrack singleTrack) {
		if (singleTrack != null) {
			// Tapping opens the history screen; FLAG_UPDATE_CURRENT refreshes the extras of an
			// existing matching PendingIntent.
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					ActivityHistory.newIntent(this, false, true),
					PendingIntent.FLAG_UPDATE_CURRENT);
			String tickerText = singleTrack.getArtist();
			Notification notification = new Notification(
					R.drawable.icon_notification_recognizer, tickerText,
					System.currentTimeMillis());
			notification.contentIntent = contentIntent;
			RemoteViews contentView = new RemoteViews(getPackageName(),
					R.layout.notification_recognizer);
			contentView.setTextViewText(R.id.tv_title, singleTrack.getTitle());
			contentView.setTextViewText(R.id.tv_artist, singleTrack.getArtist());

			// The time label is built from the id of the pending entry at the head of
			// outlineHistories, the one that was just recognized.
			contentView
					.setTextViewText(
							R.id.tv_time,
							SocialDataParser
									.formatPostTimeAgo(this,
											this.outlineHistories
													.get(0)
													.get_id()));
			contentView.setImageViewResource(R.id.iv_player,
					R.drawable.icon_notification_recognizer);
			notification.contentView = contentView;
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// The fixed id 10020 makes each new result replace the previous notification.
			notificationManager.notify(10020, notification);
		}
	}
}
