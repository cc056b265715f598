package com.brirebex.musicclient.services;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.brirebex.musicclient.AppMRadar;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.player.MusicTrack;
import com.brirebex.musicclient.player.PlaybackListener;
import com.brirebex.musicclient.player.PlayerDispatcher;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.util.AppState;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The floating window: a small view over other apps, added to the host's WindowManager, that shows
 * the current song (currentTrack). AppMRadar.showFloatWindow hands it the song (operation 100);
 * operation 102 changes the song, 101 closes the window and ends the service. The window shows once
 * no screen of the app is in front (FloatWindowShowTask, once a second), turns while the player
 * plays (its events, as listener 2 of PlayerDispatcher), follows a drag up or down, and a tap opens
 * the song (FloatWindowTouchListener). FloatWindowHandler does the work on the main thread.
 */
public class FloatWindowService extends Service implements PlaybackListener {

	static WindowManager windowManager;
	static WindowManager.LayoutParams layoutParams;

	boolean showing;
	View floatView;
	View animView;
	Animation animation;
	BelletoMusicTrack currentTrack;
	final Handler handler = new FloatWindowHandler(this);
	private final Runnable showTask = new FloatWindowShowTask(this);
	private final Runnable restoreTask = new FloatWindowRestoreTask(this);
	private Timer timer;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate() {
		super.onCreate();
		windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
		layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
						? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
						: WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		layoutParams.x = AppState.countD;
		layoutParams.y = 200;
		floatView = LayoutInflater.from(this).inflate(R.layout.float_window, null);
		floatView.setOnTouchListener(new FloatWindowTouchListener(this));
		animView = floatView.findViewById(R.id.float_anim);
		animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(3000);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setInterpolator(new LinearInterpolator());
		timer = new Timer(true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				showTask.run();
			}
		}, 1000, 1000);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int operation = intent == null ? 100 : intent.getIntExtra("operation", 100);
		BelletoMusicTrack track = intent == null ? null : (BelletoMusicTrack) intent.getParcelableExtra("track");
		if (operation == 101) {
			handler.sendEmptyMessage(201);
		} else if (track != null) {
			currentTrack = track;
			if (operation == 102 && showing) {
				handler.post(restoreTask);
			}
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		timer.cancel();
		if (showing) {
			windowManager.removeView(floatView);
			PlayerDispatcher.getInstance().cancelRequest(2);
			showing = false;
		}
	}

	/** The window shows the current song. */
	void refreshView() {
		((TextView) floatView.findViewById(R.id.float_title)).setText(currentTrack.getTitle());
		((TextView) floatView.findViewById(R.id.float_artist)).setText(currentTrack.getArtist());
	}

	/** A screen of the app is in front, over which the window is not needed. */
	boolean isAppVisible() {
		return AppMRadar.getInstance().isAppResumed();
	}

	@Override
	public void onTrackStarted(MusicTrack track) {
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onTrackPaused(MusicTrack track) {
		handler.sendEmptyMessage(8);
	}

	@Override
	public void onTrackCompleted(MusicTrack track) {
		handler.sendEmptyMessage(8);
	}

	@Override
	public boolean onTrackError(int errorCode, MusicTrack track) {
		handler.sendEmptyMessage(8);
		return false;
	}

	@Override
	public void onProgressChanged(long position) {
	}

	@Override
	public void onRepeatModeChanged(int repeatMode) {
	}

	@Override
	public void onTrackNext(MusicTrack track) {
	}

	@Override
	public void onTrackPrevious(MusicTrack track) {
	}

	@Override
	public void onTrackPrepared(MusicTrack track) {
	}

	@Override
	public void onTrackSeeked(MusicTrack track) {
	}
}
