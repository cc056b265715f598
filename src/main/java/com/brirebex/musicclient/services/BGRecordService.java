package com.brirebex.musicclient.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;

import com.loopj.android.http.RequestParams;
import com.d.a.recognition.TrackParser;
import com.brirebex.musicclient.AppMRadar;
import com.brirebex.musicclient.event.listener.OnPlaybackStateListener;
import com.brirebex.musicclient.orm.history.HistoryHelper;
import com.brirebex.musicclient.orm.history.OrmHistory;
import com.brirebex.musicclient.orm.history.OrmUnidentify;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.thread.RecognizeThread;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.LocationHelper;
import com.brirebex.musicclient.util.NetworkUtils;
import com.brirebex.musicclient.util.TimeUtils;
import com.brirebex.musicclient.util.UserSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Auto listening, the MAIN tab's state 4: while the service runs it records one stretch after
 * another through AppMRadar.requestRecord, has each recognised by a RecognizeThread and saves the
 * song found as a new auto history entry (saveRecognizeResult). BGRecordPoller ticks it once a
 * second, and a tick starts the next stretch once the last one is through; without a network it
 * waits.
 */
public class BGRecordService extends Service implements OnPlaybackStateListener {

	/** True from onCreate to onDestroy; BGRecordPoller ticks while it is. */
	volatile boolean running;
	/** A stretch is being recorded or recognised. */
	private volatile boolean busy;
	private long recordTime;
	private RecognizeThread recognizeThread;
	/** Takes the recognition timeout of RecognizeThread, on the main thread. */
	private Handler handler;

	@Override
	public IBinder onBind(Intent intent) {
		return new BGRecordBinder(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler();
		running = true;
		new Thread(new BGRecordPoller(this), "BGRecordPoller").start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		running = false;
		if (recognizeThread != null) {
			recognizeThread.cancelRecognition();
		}
	}

	/** Once a second: the next stretch starts when the last one is through. */
	void onTick() {
		if (!running || busy || !NetworkUtils.isNetworkAvailable(this)) {
			return;
		}
		recordTime = System.currentTimeMillis();
		busy = AppMRadar.getInstance().requestRecord(new Runnable() {
			@Override
			public void run() {
				onRecorded();
			}
		});
	}

	/** On the recording thread: the stretch goes to the recogniser. */
	private void onRecorded() {
		byte[] data = AppMRadar.getInstance().getRecordStream().toByteArray();
		if (!running || data.length == 0) {
			busy = false;
			return;
		}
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

	/** The best song found is saved, off the recognition thread. */
	@Override
	public void onResult(String json) {
		BelletoMusicTrack[] tracks = TrackParser.parseTracks(json);
		if (running && tracks != null && tracks.length > 0) {
			AppMRadar.getInstance().execute(new BGRecordSaveTask(this, tracks[0], recordTime));
		}
		busy = false;
	}

	@Override
	public void onError(String info) {
		busy = false;
	}

	/**
	 * Saves a song that auto listening (or the widget) found at time as a new auto history entry
	 * (type 3, id time), its data the track as the recogniser's JSON gives it. Older auto entries
	 * of the same song are deleted, and a new-claim mark on one of them passes to this one. Then
	 * the song is claimed for the user (the discover request), which marks the entry on success.
	 */
	public static void saveRecognizeResult(Context context, BelletoMusicTrack track, long time) {
		JSONArray data = new JSONArray();
		try {
			JSONObject json = new JSONObject();
			json.put("id", track.getId());
			json.put("name", track.getTitle());
			json.put("artist_name", track.getArtist());
			json.put("album", track.getAlbum());
			json.put("md5sum", track.getMd5());
			json.put("play_offset", track.getOffset());
			json.put("rating", track.getRating());
			data.put(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OrmHistory history = new OrmHistory();
		history.set_id(time);
		history.setData(data.toString().getBytes());
		history.setDate(TimeUtils.currentDate());
		history.setDesc(track.getTitle());
		history.setDuration(10);
		history.setMark(0);
		history.setMd5(track.getMd5());
		history.setSuccess(1);
		history.setType(3);
		HistoryHelper helper = HistoryHelper.getHelper(context);
		try {
			if (helper.isHistoryExit(history) > 0 && helper.deleteAutoHistory(history)) {
				history.setNewClaim(1);
			}
			helper.save(history);
		} finally {
			helper.close();
		}

		double longitude = 0, latitude = 0;
		Location loc = LocationHelper.getInstance(context).getLocation();
		if (loc != null) {
			longitude = loc.getLongitude();
			latitude = loc.getLatitude();
		}
		RequestParams params = new RequestParams();
		params.add("md5sum", track.getMd5());
		params.add("uid", UserSession.uid);
		params.add("lng", longitude + "");
		params.add("lat", latitude + "");
		HttpHelper.post("https://app.vendor.example/v4/discover", null, params, new ClaimResponseHandler(context, time));
	}
}
