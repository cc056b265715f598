/*
 * Shows a song's lyrics in a ScrollLrcView so the user can pick lines to share, then hands the
 * picked text to ActivityFoward. start packs the lyric file path, scroll offset, line index and
 * track into the intent, and initViews reads them back and loads the file. The scroll to the saved
 * offset waits for onWindowFocusChanged, when the window is showing.
 */
package com.brirebex.musicclient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.brirebex.musicclient.lyric.ScrollLrcView;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.ToastUtil;

public class ActivityLrcShare extends ActivityBase implements View.OnClickListener {

	private ScrollLrcView lyricsView;
	/**
	 * Scroll offset passed as y to start, applied once the window gains focus.
	 */
	private int currentTime;
	private BelletoMusicTrack track;

	private void initViews() {
		lyricsView = (ScrollLrcView) findViewById(R.id.lyrics_view);
		findViewById(R.id.btn_back).setOnClickListener(clickListener);
		findViewById(R.id.btn_share).setOnClickListener(this);
		String lrcFile = getIntent().getStringExtra("file");
		currentTime = getIntent().getIntExtra("currentTime", 0);
		int lineOffset = getIntent().getIntExtra("index", 0);
		track = getIntent().getParcelableExtra("track");
		lyricsView.setType(2);
		lyricsView.setIndex(lineOffset);
		lyricsView.loadLrc(lrcFile);
		lyricsView.setLrcPath(lrcFile);
	}

	public static void start(Context context, BelletoMusicTrack track, String lrcFile, int y, int index) {
		// With a null track nothing is launched.
		if (track != null) {
			LogUtil.error("ActivityLrcShare", "title:" + track.getTitle() + "/file:" + lrcFile + "/y:" + y + "/index:"
					+ index);
			Intent intent = new Intent(context, ActivityLrcShare.class);
			intent.putExtra("file", lrcFile);
			intent.putExtra("currentTime", y);
			intent.putExtra("index", index);
			intent.putExtra("track", track);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_share:
			String text = lyricsView.getLrcContent();
			// An empty text means nothing was picked, so a toast shows and the screen stays open;
			// otherwise the screen closes after handing off the text.
			if (TextUtils.isEmpty(text)) {
				ToastUtil.showToast(getApplicationContext(), R.string.sharelrc_empty);
			} else {
				ActivityFoward.start(this, track, text, "0", "0");
				finish();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lrcshare);
		initViews();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Running on focus gain, after the window is up, applies the offsets and scroll to a
			// laid-out view; it repeats each time focus returns.
			lyricsView.updateLineOffsets();
			lyricsView.scrollByOffset(0, currentTime, 0);
		}
	}
}
