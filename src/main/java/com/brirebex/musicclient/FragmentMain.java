package com.brirebex.musicclient;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.d.a.recognition.ConfigInfo;
import com.d.a.recognition.TrackParser;
import com.brirebex.musicclient.event.listener.OnPlaybackStateListener;
import com.brirebex.musicclient.image.display.ThreadListener;
import com.brirebex.musicclient.orm.history.HistoryHelper;
import com.brirebex.musicclient.orm.history.OrmHistory;
import com.brirebex.musicclient.orm.history.OrmUnidentify;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.services.BGRecordService;
import com.brirebex.musicclient.thread.HistoryNewThread;
import com.brirebex.musicclient.thread.MainStartThread;
import com.brirebex.musicclient.thread.RecognizeThread;
import com.brirebex.musicclient.thread.RecordMonitor;
import com.brirebex.musicclient.util.AudioConverter;
import com.brirebex.musicclient.util.NetworkUtils;
import com.brirebex.musicclient.util.StateFlags;
import com.brirebex.musicclient.util.TimeUtils;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.widget.RecordView;

import java.util.ArrayList;
import java.util.List;

/**
 * The MAIN tab: recognition by listening. A tap on the record button records through
 * AppMRadar.requestRecord (a second tap, once ConfigInfo.minStopRecordDuration has passed, ends the
 * recording early) while RecordMonitor moves the record animation with the loudness; the recording
 * then goes to a RecognizeThread. One song found opens ActivitySingle, several ActivityFuzzy, none
 * the no-result screen, and the result is saved to the history. Without a network the recording
 * is kept as unidentified, for the history to send later. The auto switch starts auto listening
 * (BGRecordService), whose finds HistoryNewThread reports here.
 */
public class FragmentMain extends FragmentBase implements View.OnClickListener, PageCallback,
		CompoundButton.OnCheckedChangeListener, HistoryNewThread.OnHistoryNewListener {

	/**
	 * 0 idle, 1 recording, 2 recognising, 4 auto listening. PlayerManager plays nothing in state 4,
	 * where the microphone listens.
	 */
	public static int state = 0;

	private static final int[] TILE_IDS = { R.id.main_tile_0, R.id.main_tile_1, R.id.main_tile_2,
			R.id.main_tile_3, R.id.main_tile_4, R.id.main_tile_5, R.id.main_tile_6, R.id.main_tile_7,
			R.id.main_tile_8, R.id.main_tile_9, R.id.main_tile_10, R.id.main_tile_11, R.id.main_tile_12,
			R.id.main_tile_13, R.id.main_tile_14, R.id.main_tile_15, R.id.main_tile_16,
			R.id.main_tile_17, R.id.main_tile_18 };

	private final Handler handler = new Handler();
	private RecordView recordView;
	private CheckBox autoCheckBox;
	private TextView autoResultView;
	private List<View> tiles;
	private MainStartThread startAnimation;
	private RecordMonitor recordMonitor;
	private HistoryNewThread historyNewThread;
	private HistoryHelper historyHelper;
	private RecognizeThread recognizeThread;
	/** The recording being recognised. */
	private OrmUnidentify unidentify;
	private long recordStart;

	/** While recording: the record animation follows the loudness, ten times a second. */
	private final Runnable levelTask = new Runnable() {
		@Override
		public void run() {
			if (state == 1 && recordMonitor != null) {
				recordMonitor.setTargetLevel(AppMRadar.getInstance().getRecordLevel());
				handler.postDelayed(this, 100);
			}
		}
	};

	/** The tiles have popped in: they pulse until the next recording. */
	private final ThreadListener tilesShown = new ThreadListener() {
		@Override
		public void threadStart() {
		}

		@Override
		public void onComplete(String message) {
			if (state == 0) {
				startAnimation.startAnimScale(tiles);
			}
		}

		@Override
		public void onError(String message) {
		}
	};

	/**
	 * What RecognizeThread reports, on its own thread: handed to the main thread. An error is no
	 * song found or a failed recognition; without a network the recording is then kept.
	 */
	private final OnPlaybackStateListener recognition = new OnPlaybackStateListener() {
		@Override
		public void onStart() {
		}

		@Override
		public void onResult(final String json) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					showResult(json);
				}
			});
		}

		@Override
		public void onError(String info) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (state != 2) {
						return;
					}
					if (!NetworkUtils.isNetworkAvailable(activity)) {
						historyHelper.saveOutlineHistory(unidentify);
					}
					showNoResult();
				}
			});
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main, null);
		historyHelper = HistoryHelper.getHelper(activity);
		recordView = (RecordView) view.findViewById(R.id.main_record_view);
		view.findViewById(R.id.main_record).setOnClickListener(this);
		autoResultView = (TextView) view.findViewById(R.id.main_auto_result);
		autoCheckBox = (CheckBox) view.findViewById(R.id.main_auto);
		autoCheckBox.setChecked(state == 4);
		autoCheckBox.setOnCheckedChangeListener(this);
		tiles = new ArrayList<View>();
		for (int id : TILE_IDS) {
			tiles.add(view.findViewById(id));
		}
		startAnimation = new MainStartThread(activity, tiles);
		if (state == 4) {
			watchAutoHistory();
		}
		return view;
	}

	@Override
	protected void onShow() {
		ActivityMain.getInstance().setListener(this);
		((ActivityMain) activity).checkNewMessages();
		if (state == 0) {
			startAnimation.setListener(tilesShown);
			startAnimation.startAnim();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		handler.removeCallbacksAndMessages(null);
		if (state == 1) {
			AppMRadar.getInstance().stopRecord();
		}
		if (recognizeThread != null) {
			recognizeThread.cancelRecognition();
		}
		if (state == 1 || state == 2) {
			state = 0;
		}
		if (historyNewThread != null) {
			historyNewThread.setIsStop(true);
		}
		historyHelper.close();
	}

	@Override
	public void onClick(View v) {
		switch (state) {
		case 0:
			startRecord();
			break;
		case 1:
			if (System.currentTimeMillis() - recordStart >= ConfigInfo.minStopRecordDuration) {
				AppMRadar.getInstance().stopRecord();
			}
			break;
		default:
			break;
		}
	}

	private void startRecord() {
		boolean started = AppMRadar.getInstance().requestRecord(new Runnable() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						onRecorded();
					}
				});
			}
		});
		if (!started) {
			return;
		}
		state = 1;
		recordStart = System.currentTimeMillis();
		autoCheckBox.setEnabled(false);
		startAnimation.startAnimTran(false);
		recordMonitor = new RecordMonitor(activity, recordView);
		handler.post(levelTask);
	}

	/** The recording is complete: it goes to the recogniser, or is kept when there is no network. */
	final void onRecorded() {
		if (state != 1) {
			return;
		}
		handler.removeCallbacks(levelTask);
		recordMonitor.setTargetLevel(-1);
		byte[] data = AppMRadar.getInstance().getRecordStream().toByteArray();
		unidentify = new OrmUnidentify();
		unidentify.set_id(recordStart);
		unidentify.setData(data);
		unidentify.setDate(TimeUtils.currentDate());
		unidentify.setDuration(data.length / 16384);
		unidentify.setMark(0);
		unidentify.setSuccess(0);
		unidentify.setType(1);
		if (data.length == 0) {
			showNoResult();
			return;
		}
		if (!NetworkUtils.isNetworkAvailable(activity)) {
			historyHelper.saveOutlineHistory(unidentify);
			showNoResult();
			return;
		}
		state = 2;
		recognizeThread = new RecognizeThread(activity, recognition, unidentify, handler);
		recognizeThread.start();
	}

	/**
	 * One song opens the single screen, several the fuzzy screen (which plays and shares the
	 * recording, saved under the history id); either way the reply is saved to the history.
	 */
	final void showResult(String json) {
		if (state != 2) {
			return;
		}
		BelletoMusicTrack[] tracks = TrackParser.parseTracks(json);
		if (tracks == null || tracks.length == 0) {
			showNoResult();
			return;
		}
		long historyId = unidentify.get_id();
		if (tracks.length == 1) {
			historyHelper.saveResult(historyId, json, tracks[0].getTitle(), tracks[0].getMd5(), 1);
			ActivitySingle.start(activity, tracks[0], true, 5, historyId);
		} else {
			StringBuilder titles = new StringBuilder();
			for (BelletoMusicTrack track : tracks) {
				titles.append(track.getTitle()).append("\n");
			}
			historyHelper.saveResult(historyId, json, titles.toString(), null, 0);
			ToastUtil.saveData(AudioConverter.getFilePath(historyId), unidentify.getData());
			ActivityFuzzy.start(activity, tracks, false, historyId);
		}
		reset();
	}

	private void showNoResult() {
		reset();
		startActivity(new Intent(activity, ActivityNoResult.class));
	}

	/** Back to idle: the tiles come back. */
	private void reset() {
		state = 0;
		recognizeThread = null;
		autoCheckBox.setEnabled(true);
		for (View tile : tiles) {
			tile.setVisibility(View.VISIBLE);
		}
		startAnimation.startAnimTran(true);
	}

	/** The auto switch: on needs a network and an idle screen. */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			if (state == 4) {
				return;
			}
			if (state != 0) {
				autoCheckBox.setChecked(false);
				return;
			}
			if (!NetworkUtils.isConnected(activity)) {
				ToastUtil.show(activity, R.string.connect_error);
				autoCheckBox.setChecked(false);
				return;
			}
			state = 4;
			StateFlags.recognizing = true;
			activity.startService(new Intent(activity, BGRecordService.class));
			watchAutoHistory();
		} else if (state == 4) {
			state = 0;
			StateFlags.recognizing = false;
			activity.stopService(new Intent(activity, BGRecordService.class));
			if (historyNewThread != null) {
				historyNewThread.setIsStop(true);
				historyNewThread = null;
			}
		}
	}

	/** While auto listening (StateFlags.recognizing), new auto history is reported to hasNewData. */
	private void watchAutoHistory() {
		historyNewThread = new HistoryNewThread(activity, this);
		historyNewThread.start();
	}

	/** Auto listening found a song: the newest one is shown; a tap opens it. */
	@Override
	public void hasNewData() {
		List<OrmHistory> autos = historyHelper.getAutoHistory();
		if (autos.isEmpty()) {
			return;
		}
		final OrmHistory newest = autos.get(0);
		final BelletoMusicTrack[] tracks = TrackParser.parseTracks(new String(newest.getData()));
		if (tracks == null || tracks.length == 0) {
			return;
		}
		autoResultView.setText(newest.getDesc());
		autoResultView.setVisibility(View.VISIBLE);
		autoResultView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivitySingle.start(activity, tracks[0], 17);
			}
		});
	}

	@Override
	public void onEnd() {
	}
}
