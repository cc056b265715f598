/*
 * Shows a sliding panel for reporting a problem with one track, which start passes in as a
 * parcelable extra. Each report option posts the track's md5sum, a type string and the device uuid
 * to the error-report endpoint through HttpHelper. Tapping the dimmed background or pressing back
 * plays the slide-out animation, which has an ErrorInfoAnimationListener attached.
 */
package com.brirebex.musicclient;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.util.ApiConfig;
import com.brirebex.musicclient.util.DeviceUtils;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.ToastUtil;

public class ActivityErrorInfo extends ActivityBase implements
		View.OnClickListener {

	private BelletoMusicTrack track;
	Animation slideOutAnimation;
	LinearLayout viewLayout;
	ProgressDialog loadingDialog;

	private void initViews() {
		// The extra key must match the one written in start.
		track = (BelletoMusicTrack) getIntent().getParcelableExtra(
				"toactivitymore");

		findViewById(R.id.linear_lrc).setOnClickListener(this);
		findViewById(R.id.linear_search).setOnClickListener(this);

		viewLayout = (LinearLayout) findViewById(R.id.linear_view);

		findViewById(R.id.linear_music).setOnClickListener(this);

		View v = findViewById(R.id.linear);
		v.setOnClickListener(this);
		v.setFocusable(true);
		v.setFocusableInTouchMode(true);

		Animation fadeIn = AnimationUtils.loadAnimation(getApplicationContext(),
				android.R.anim.fade_in);
		Animation moveUpIn = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.move_up_in);

		slideOutAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.move_down_out);
		// The same slide-out animation is used by both the background tap and the back key.
		slideOutAnimation
				.setAnimationListener(new ErrorInfoAnimationListener(this));

		// Cancelable, so back dismisses the dialog while it is showing.
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage(ToastUtil.getString(this, R.string.loading_feedback));
		loadingDialog.setCancelable(true);

		// The panel slides up while the background fades in.
		viewLayout.startAnimation(moveUpIn);
		v.startAnimation(fadeIn);
	}

	public static void start(Context ctx, BelletoMusicTrack track) {
		Intent intent = new Intent(ctx, ActivityErrorInfo.class);
		intent.putExtra("toactivitymore", track);
		ctx.startActivity(intent);
	}

	/**
	 * Sends three form fields; FeedbackResponseHandler receives the server's reply.
	 */
	private void submitReport(String type, String id) {
		RequestParams params = new RequestParams();
		params.add("md5sum", id);
		params.add("type", type);
		params.add("uuid", DeviceUtils.getUuid(this));

		HttpHelper.post(ApiConfig.ERROR_REPORT_URL, params,
				new FeedbackResponseHandler(ActivityErrorInfo.this));
	}

	@Override
	public void onClick(View v) {
		// The type sent is "lyric", "pic" or "listen" depending on which row was tapped.
		switch (v.getId()) {
		case R.id.linear_lrc:
			submitReport("lyric", track.getMd5sum());
			break;
		case R.id.linear_search:
			submitReport("pic", track.getMd5sum());
			break;
		case R.id.linear_music:
			if (track != null) {
				submitReport("listen", track.getMd5sum());
			}
			break;
		case R.id.linear:
			viewLayout.startAnimation(slideOutAnimation);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_errorinfo);
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back plays the slide-out animation and returns false, so the default back handling does
		// not run here.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			viewLayout.startAnimation(slideOutAnimation);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the dialog reference once the activity is gone.
		loadingDialog = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
