/*
 * Composes a help request made of a voice recording, a text and a chosen kind (2 or 3, picked by
 * tapping one of two circles). For a new request, initViews asks AppMRadar for a recording;
 * posting encodes the audio through SpeexWrapper into a fixed file, uploads it, and hands the text
 * to SendHelpRidHandler. In edit mode, the request passed in the intent supplies the text,
 * duration, kind and record id, and posting goes straight to postAsk. Playback uses a local
 * AudioPlayer for a new recording or the shared PlaybackManager for an existing one, and player
 * callbacks forward message codes to SendHelpMessageHandler.
 */
package com.brirebex.musicclient;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.brirebex.musicclient.nativemethod.SpeexWrapper;
import com.brirebex.musicclient.orm.social.OrmUserHelp;
import com.brirebex.musicclient.speexcache.AudioConfig;
import com.brirebex.musicclient.speexcache.AudioPlayer;
import com.brirebex.musicclient.speexcache.PlaybackManager;
import com.brirebex.musicclient.speexcache.RecognizeCallback;
import com.brirebex.musicclient.util.AudioConverter;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.StoragePaths;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.util.UserSession;
import com.brirebex.musicclient.widget.CircleProgressView;
import com.brirebex.musicclient.widget.CircleView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ActivitySendHelp extends ActivityBase implements View.OnClickListener,
		RecognizeCallback {
	/**
	 * When false, uploadRecord encodes and saves the audio before sending it.
	 */
	boolean recorded;
	CircleProgressView progressView;
	private CircleView humCircle;
	private CircleView singleCircle;
	/**
	 * 0 means no kind has been picked yet, and uploadRecord refuses to send until selectType
	 * stores another value.
	 */
	private int type = 0;
	/**
	 * A nonzero id means the audio is read from the file AudioConverter maps this id to, instead
	 * of from the live recording stream.
	 */
	private long historyId;
	private Handler handler = new SendHelpMessageHandler(this);
	ImageView micImage;
	private AutoCompleteTextView contentInput;
	private boolean isEdit;
	private OrmUserHelp help;
	private AudioPlayer recorder;
	private SpeexWrapper speexWrapper;
	private String recordPath;
	private int defaultColor;
	private int singleColor;
	private int humColor;
	private int grayColor;
	private TextView singleLabel;
	private TextView humLabel;
	private ProgressBar loadingBar;
	private ProgressDialog progressDialog;

	public static void start(Context context, boolean isEdit,
			OrmUserHelp help, long id) {
		Intent starter = new Intent(context, ActivitySendHelp.class);
		starter.putExtra("isEdit", isEdit);
		starter.putExtra("help", help);
		starter.putExtra("historyId", id);
		context.startActivity(starter);
	}

	/**
	 * Sends the ask with an already uploaded record id: token, duration, kind and record id go in
	 * the first parameter set, and the uid and encoded text go in the body. In edit mode the
	 * dialog is shown here, because uploadRecord, which shows it otherwise, is skipped.
	 */
	final void postAsk(String content, String recordId) {
		if (isEdit)
			showProgress();
		RequestParams params = new RequestParams();
		params.put("token", UserSession.token);
		params.put("duration", duration + "");
		params.put("type", type + "");
		params.put("recordid", recordId);
		RequestParams body = new RequestParams();
		body.put("uid", UserSession.uid);
		body.put("text", ToastUtil
				.encode(content));
		HttpHelper.upload("http://music.service.example/apptest/v2.php/sns/ask/add_ask",
				params, body, new SendHelpPostHandler(this));
	}

	/**
	 * 上传采集到的音频
	 */
	private void uploadRecord(final String content) {
		// Without a token or uid the login screen opens and nothing is sent.
		if (TextUtils.isEmpty(UserSession.token)
				|| TextUtils.isEmpty(UserSession.uid)) {
			ActivityLogin.start(this);
			return;
		}
		// Whitespace-only text counts as empty; trim runs directly on content, so content must not
		// be null.
		if (TextUtils.isEmpty(content.trim())) {
			ToastUtil.showToast(this,
					R.string.text_search_invalid_keyword);
		} else {
			if (type == 0) {
				ToastUtil.showToast(this, R.string.sendhelp_notype);
			} else {
				showProgress();
				RequestParams tokenParams = new RequestParams();
				tokenParams.add("token", UserSession.token);
				RequestParams params = new RequestParams();
				params.add("uid", UserSession.uid);
				if (!recorded)
					saveRecording();
				// If encoding failed before any file was ever written, recordPath is still null,
				// and the upload is abandoned with a failure toast.
				if (recordPath == null) {
					hideProgress();
					ToastUtil.showToast(getApplicationContext(), R.string.dofail);
					return;
				}
				try {
					params.put("record_data", new File(recordPath));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					hideProgress();
					ToastUtil.showToast(getApplicationContext(), R.string.dofail);
					return;
				}
				final String url = "http://audio-upload.service.example/ask_upload/upload";
				HttpHelper.upload(url, tokenParams, params,
						new SendHelpRidHandler(this, content));

			}
		}
	}

	/**
	 * Only 2 and 3 recolor the circles and labels, but the value is stored in type whatever it is.
	 */
	private void selectType(int type) {
		switch (type) {
		case 2:
			humCircle.setColor(humColor);
			singleCircle.setColor(defaultColor);
			humLabel.setTextColor(humColor);
			singleLabel.setTextColor(grayColor);
			break;
		case 3:
			singleCircle.setColor(singleColor);
			humCircle.setColor(defaultColor);
			humLabel.setTextColor(grayColor);
			singleLabel.setTextColor(singleColor);
			break;
		}
		this.type = type;

	}

	private void initViews() {
		setTitle(R.string.sendhelp_title);
		showBackButton();
		defaultColor = 0xffccd1d3;
		grayColor = 0xff6e7072;
		humColor = getResources().getColor(R.color.sendhelp_hum);
		singleColor = getResources().getColor(R.color.sendhelp_single);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(
				R.string.loading_feedback));
		isEdit = getIntent().getBooleanExtra("isEdit", false);
		historyId = getIntent().getLongExtra("historyId", 0);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.post).setOnClickListener(this);
		micImage = (ImageView) findViewById(R.id.iv_mic);
		humCircle = (CircleView) findViewById(R.id.circle_hum);
		humCircle.setOnClickListener(this);
		singleCircle = (CircleView) findViewById(R.id.circle_single);
		singleCircle.setOnClickListener(this);
		humCircle.setColor(defaultColor);
		humCircle.setType(2);
		singleCircle.setColor(defaultColor);
		singleCircle.setType(2);
		Button play = (Button) findViewById(R.id.btn_play);
		singleLabel = (TextView) findViewById(R.id.tv_single);
		humLabel = (TextView) findViewById(R.id.tv_hum);
		singleLabel.setTextColor(grayColor);
		humLabel.setTextColor(grayColor);
		loadingBar = (ProgressBar) findViewById(R.id.progressbar);
		contentInput = (AutoCompleteTextView) findViewById(R.id.content);
		contentInput.setThreshold(1);
		progressView = (CircleProgressView) findViewById(R.id.progress);
		// A new request starts a recording through AppMRadar. Edit mode instead restores the
		// stored request, places the cursor after its text, and selects the kind only when it is 2
		// or 3.
		if (!isEdit) {
			AppMRadar.getInstance().requestRecord(new SendHelpRecordListener(this));
		} else {
			help = getIntent().getParcelableExtra("help");
			contentInput.setText(help.getText());
			contentInput.setSelection(help.getText().length());
			duration = (int) help.getDuration();
			switch (help.getType()) {
			case 2:
				selectType(2);
				break;
			case 3:
				selectType(3);
				break;
			}
		}
		play.setOnClickListener(this);
	}

	/**
	 * Counts whole 16384-byte units of raw audio, truncated; postAsk sends this value and
	 * onProgress divides by it.
	 */
	int duration;

	final boolean saveRecording() {
		byte[] data = null;
		if (historyId != 0) {
			data = ToastUtil.readBytes(AudioConverter
					.getFilePath(historyId));
		} else {
			data = AppMRadar.getInstance().getRecordStream()
					.toByteArray();
		}
		// Example: 50,000 bytes gives 50000 / 16384 = 3.
		duration = data.length / 16384;
		// The encoder is created once and reused for later saves.
		if (speexWrapper == null) {
			speexWrapper = new SpeexWrapper();
			speexWrapper.initEncoder(0);
			speexWrapper.setQuality(10, 10);
		}
		data = speexWrapper.encode(data, false);
		// On encoder failure the method returns false before recordPath is set, so any earlier
		// path is kept.
		if (data == null)
			return false;
		// Every save writes to the same file, deleting the old one first and creating the
		// directory if needed; true is returned only after the write succeeds.
		recordPath = StoragePaths.recordDir + "record_data.pcm";
		boolean result = false;
		File file = new File(recordPath);
		File dir = file.getParentFile();
		if (!dir.exists())
			dir.mkdirs();

		if (file.exists()) {
			file.delete();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(data);
			result = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	private void startPlayback() {
		// The player is built once over the live recording stream with createConfig; later calls
		// only resume it.
		if (recorder == null) {
			recorder = new AudioPlayer(handler, createConfig());
			recorder.setData(AppMRadar.getInstance().getRecordStream().toByteArray());
			recorder.prepare();
		}
		recorder.play();
	}

	private void stopPlayback() {
		if (recorder != null) {
			recorder.pause();
		}
	}

	private void showProgress() {
		if (progressDialog != null)
			progressDialog.show();
	}

	final void hideProgress() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	/**
	 * Start, error and stop all post the same message code to the handler; start and error also
	 * show the load-failure toast.
	 */
	@Override
	public void onPlayStart(String fileName) {
		ToastUtil.showToast(getApplicationContext(), R.string.loadfail);
		handler.sendEmptyMessage(48);
	}

	@Override
	public void onPlayComplete() {
		loadingBar.setVisibility(View.VISIBLE);
		handler.sendEmptyMessage(64);
	}

	@Override
	public void onPlayError(String error) {
		ToastUtil.showToast(getApplicationContext(), R.string.loadfail);
		handler.sendEmptyMessage(48);
	}

	/**
	 * Integer division runs left to right: a progress of 40000 with a duration of 3 gives 40000 /
	 * 16384 = 2, then 200 / 3 = 66.
	 */
	@Override
	public void onProgress(int progress) {
		progressView.setProgress(progress / 16384
				* 100 / duration);
	}

	@Override
	public void onPause2() {
		loadingBar.setVisibility(View.GONE);
	}

	@Override
	public void onResume2() {
	}

	@Override
	public void onPlayStop() {
		handler.sendEmptyMessage(48);
	}

	public AudioConfig createConfig() {
		AudioConfig config = new AudioConfig();
		// These are 8000 Hz, mono, 16-bit PCM settings, the format handed to the player for the
		// raw recording bytes.
		config.sampleRate = 8000;
		config.channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
		config.audioFormat = AudioFormat.ENCODING_PCM_16BIT;
		return config;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.post:
			final String content = contentInput.getText().toString();
			MobclickAgent.onEvent(this, "sendhelp_post");
			if (isEdit) {
				// Edit mode reuses the stored record id, so no audio is uploaded again.
				postAsk(content, help.getRecord_id());
			} else {
				uploadRecord(content);
			}
			break;
		case R.id.btn_play:
			// Edit mode plays the stored request's URL through PlaybackManager: a tap while that
			// URL is playing stops it; otherwise any current playback stops and the URL is loaded.
			if (isEdit) {
				if (PlaybackManager.getInstance().getCurrentUrl()
						.equals(help.getPlay_url())
						&& PlaybackManager.getInstance().isPlaying()) {
					PlaybackManager.getInstance().stop();
				} else {
					PlaybackManager.getInstance().stop();
					PlaybackManager.getInstance().load(help.getPlay_url());
				}
				return;
			}
			// state 2: local recording is currently playing
			if (recorder != null && recorder.getState() == 2) {
				stopPlayback();
				return;
			}
			startPlayback();
			break;
		case R.id.circle_hum:
			selectType(2);
			break;
		case R.id.circle_single:
			selectType(3);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendhelp);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The shared PlaybackManager is stopped only if it is playing; the local player is then
		// released and any error is logged.
		if (PlaybackManager.getInstance().isPlaying()) {
			PlaybackManager.getInstance().stop();
		}
		if (recorder != null) {
			try {
				recorder.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The listener is registered under tag only while the activity is in the foreground,
		// between onResume and onPause.
		PlaybackManager.getInstance().removeListener(tag);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PlaybackManager.getInstance().addListener(tag, this);
	}

}
