/*
 * Shows an artist's MV panel that slides in when the screen starts and slides out on back or
 * close. initViews reads the "artist" extra into the title and loads both animations with
 * fill-after, so the frame stays where each one ends. Whatever follows the slide-out is left to
 * ArtistMvAnimationListener.
 */
package com.brirebex.musicclient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class ActivityArtistMv extends ActivityBase implements View.OnClickListener {

	private String artist;
	FrameLayout frame;
	private Animation showAnim;
	private Animation hideAnim;
	private ImageView closeButton;

	private void initViews() {
		artist = getIntent().getStringExtra("artist");
		closeButton = (ImageView) findViewById(R.id.iv_artist_close);
		closeButton.setOnClickListener(this);
		frame = (FrameLayout) findViewById(R.id.frame_text);
		frame.setOnClickListener(this);
		showAnim = AnimationUtils.loadAnimation(this, R.anim.move_down_in);
		showAnim.setFillAfter(true);
		hideAnim = AnimationUtils.loadAnimation(this, R.anim.move_down_out);
		hideAnim.setFillAfter(true);
		hideAnim.setAnimationListener(new ArtistMvAnimationListener(this));
		((TextView) findViewById(R.id.tv_title)).setText(artist);
	}

	/**
	 * 启动歌手MV
	 */
	public static void start(Context context, String artist) {
		// Precondition: callers pass the artist name, which initViews later reads from this same
		// "artist" extra.
		Intent intent = new Intent(context, ActivityArtistMv.class);
		intent.putExtra("artist", artist);
		context.startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back never finishes the activity directly. It only starts the
		// hide animation, and does nothing while the frame is not clickable.
		if (frame.isClickable()) {
			frame.startAnimation(hideAnim);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_artist_close:
			// The close icon takes the same path as the back key.
			onBackPressed();
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mv_artist);
		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so the panel slides in again each time the screen becomes visible.
		frame.startAnimation(showAnim);
	}

}
