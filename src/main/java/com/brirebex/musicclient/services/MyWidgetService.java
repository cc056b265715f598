package com.brirebex.musicclient.services;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.d.a.recognition.TrackParser;
import com.brirebex.musicclient.AppMRadar;
import com.brirebex.musicclient.MyWidgetProvider;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.event.listener.OnPlaybackStateListener;
import com.brirebex.musicclient.orm.history.OrmUnidentify;
import com.brirebex.musicclient.orm.playlist.OrmFavorite;
import com.brirebex.musicclient.orm.playlist.PlaylistHelper;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.thread.RecognizeThread;
import com.brirebex.musicclient.util.NetworkUtils;
import com.brirebex.musicclient.util.TimeUtils;
import com.brirebex.musicclient.util.ToastUtil;

/**
 * The work of the home-screen widget (MyWidgetProvider): its buttons send their actions here.
 * "record" records through AppMRadar.requestRecord and has the recording recognised as the MAIN
 * tab does; the song found shows on the widget (title, artist, then its cover, CoverLoadThread)
 * for 20 seconds and is saved to the auto history (MyWidgetSaveTask), no song shows the no-result
 * text. "change_skin" moves to the next background, "fav" makes the shown song a favourite, and
 * "flush" draws the widget anew. MyWidgetHandler does the drawing on the main thread.
 */
public class MyWidgetService extends Service implements OnPlaybackStateListener {

	/** The service has drawn the widget once; cleared when the last widget is removed. */
	public static boolean running;
	private static final int[] SKINS = { R.drawable.widget_bg_1, R.drawable.widget_bg_2 };

	Bitmap cover;
	final Handler handler = new MyWidgetHandler(this);
	RemoteViews views;
	final Runnable timeoutTask = new MyWidgetRefreshTask(this);
	volatile boolean recording;
	/** The song shown on the widget, or null. */
	private BelletoMusicTrack track;
	private long recordTime;
	private RecognizeThread recognizeThread;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent == null ? null : intent.getAction();
		running = true;
		if (views == null) {
			resetWidget();
		}
		if ("record".equals(action)) {
			record();
		} else if ("change_skin".equals(action)) {
			SharedPreferences prefs = getSharedPreferences("widget", MODE_PRIVATE);
			prefs.edit().putInt("skin", (prefs.getInt("skin", 0) + 1) % SKINS.length).commit();
			updateWidget(null, true);
		} else if ("fav".equals(action) && track != null) {
			addFavourite();
		} else if ("flush".equals(action)) {
			push();
		}
		return START_NOT_STICKY;
	}

	private void record() {
		if (recording) {
			AppMRadar.getInstance().stopRecord();
			return;
		}
		if (recognizeThread != null) {
			return;
		}
		if (!NetworkUtils.isNetworkAvailable(this)) {
			handler.sendEmptyMessage(5);
			return;
		}
		handler.removeCallbacks(timeoutTask);
		track = null;
		cover = null;
		recordTime = System.currentTimeMillis();
		recording = AppMRadar.getInstance().requestRecord(new Runnable() {
			@Override
			public void run() {
				onRecorded();
			}
		});
		handler.sendEmptyMessage(2);
	}

	/** On the recording thread: the recording goes to the recogniser. */
	private void onRecorded() {
		recording = false;
		byte[] data = AppMRadar.getInstance().getRecordStream().toByteArray();
		if (data.length == 0) {
			onError(null);
			return;
		}
		handler.sendEmptyMessage(2);
		OrmUnidentify unidentify = new OrmUnidentify();
		unidentify.set_id(recordTime);
		unidentify.setData(data);
		unidentify.setDate(TimeUtils.currentDate());
		unidentify.setDuration(data.length / 16384);
		unidentify.setType(1);
		recognizeThread = new RecognizeThread(this, this, unidentify, handler);
		recognizeThread.start();
	}

	@Override
	public void onStart() {
	}

	/** The best song found shows on the widget and is saved; its cover follows. */
	@Override
	public void onResult(String json) {
		recognizeThread = null;
		BelletoMusicTrack[] tracks = TrackParser.parseTracks(json);
		if (tracks == null || tracks.length == 0) {
			onError(null);
			return;
		}
		track = tracks[0];
		cover = null;
		// on the main thread, where the claim request that follows the save can take its answer
		handler.post(new MyWidgetSaveTask(this, track, recordTime));
		handler.obtainMessage(1, track.getTitle()).sendToTarget();
		new CoverLoadThread(this, "http://media.example/apptest/v2.php/image/get_album?size=mid&md5="
				+ track.getMd5()).start();
	}

	@Override
	public void onError(String info) {
		recognizeThread = null;
		track = null;
		handler.obtainMessage(1, getString(R.string.noresult_title_nosong1)).sendToTarget();
	}

	/** The widget as at its start: the tip, the skin, the buttons' actions. */
	void resetWidget() {
		handler.removeCallbacks(timeoutTask);
		views = new RemoteViews(getPackageName(), R.layout.widget_4x1);
		views.setOnClickPendingIntent(R.id.iv_record, action("record", R.id.iv_record));
		views.setOnClickPendingIntent(R.id.iv_change_skin, action("change_skin", R.id.iv_change_skin));
		views.setOnClickPendingIntent(R.id.iv_fav, action("fav", R.id.iv_fav));
		views.setTextViewText(R.id.widget_title, getString(R.string.widget_tip));
		views.setTextViewText(R.id.widget_artist, "");
		track = null;
		cover = null;
		applySkin();
		push();
	}

	private PendingIntent action(String action, int requestCode) {
		Intent intent = new Intent(this, MyWidgetService.class).setAction(action);
		return PendingIntent.getService(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * text on the widget: the song found (its artist beneath) or a message (null: the text stays),
	 * with the skin and the song's cover; push draws it now.
	 */
	void updateWidget(String text, boolean push) {
		if (text != null) {
			views.setTextViewText(R.id.widget_title, text);
			views.setTextViewText(R.id.widget_artist, track == null ? "" : track.getArtist());
			views.setImageViewResource(R.id.iv_fav, R.drawable.btn_fav_new);
		}
		applySkin();
		if (cover != null) {
			views.setImageViewBitmap(R.id.widgetCover, cover);
		}
		if (push) {
			push();
		}
	}

	/** The chosen background, and the plain cover where no song's cover shows. */
	void applySkin() {
		views.setImageViewResource(R.id.iv_all, SKINS[getSharedPreferences("widget", MODE_PRIVATE).getInt("skin", 0) % SKINS.length]);
		views.setImageViewResource(R.id.widgetCover, R.drawable.single_album_default);
	}

	void showNoNetwork() {
		updateWidget(getString(R.string.noresult_msg_nonet), true);
		handler.postDelayed(timeoutTask, 20000L);
	}

	/** While recording, then while recognising. */
	void showRecording(boolean recording) {
		updateWidget(getString(recording ? R.string.widget_recording : R.string.widget_recognising), true);
	}

	private void addFavourite() {
		PlaylistHelper helper = PlaylistHelper.getHelper(this);
		try {
			OrmFavorite item = ToastUtil.findFavourite(helper.getFavouriteDao(), track.getMd5());
			if (item == null) {
				item = ToastUtil.createFavourite(track);
				helper.getFavouriteDao().create(item);
			} else {
				item.setType(1);
				helper.getFavouriteDao().update(item);
			}
			ToastUtil.syncFavourite(getApplicationContext(), helper, item);
			views.setImageViewResource(R.id.iv_fav, R.drawable.more_smarl_widget_new_pres);
			push();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Draws views on every widget of the provider. */
	private void push() {
		AppWidgetManager manager = AppWidgetManager.getInstance(this);
		manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(this, MyWidgetProvider.class)), views);
	}
}
