/*
 * Full-screen now-playing view for a local track: it shows title, artist and album art, and drives
 * the shared player from AppMRadar with play/pause, previous, next and repeat-mode buttons.
 * onCreate must obtain the PlaylistHelper before initViews and loadData, because loadData reads
 * every local row through it and then fills the views that initViews looked up. While resumed, the
 * activity is registered with PlayerDispatcher under key 7 and receives playback callbacks. Each
 * callback is posted to the UI thread through a small Runnable class. onPause cancels the same key
 * so that callbacks stop while the screen is hidden.
 */
package com.brirebex.musicclient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.brirebex.musicclient.image.AlbumImageLoader;
import com.brirebex.musicclient.orm.playlist.OrmLocal;
import com.brirebex.musicclient.orm.playlist.PlaylistHelper;
import com.brirebex.musicclient.player.MusicTrack;
import com.brirebex.musicclient.player.PlaybackListener;
import com.brirebex.musicclient.player.PlayerDispatcher;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.ToastUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ActivityLocalPlayEn extends ActivityBase implements View.OnClickListener, PlaybackListener {
	/**
	 * Track shown on screen, read from the launch intent in loadData; when it is null,
	 * updateTrackInfo leaves title, artist and art untouched.
	 */
	BelletoMusicTrack currentTrack;

	Button playButton;
	private TextView titleView;
	private TextView artistView;
	private ImageView albumView;
	private Button modeButton;
	/**
	 * All rows from the local DAO, kept only to find the current track's album id by matching file
	 * paths.
	 */
	private List<OrmLocal> localTracks;
	private PlaylistHelper playlistHelper;
	private AlbumImageLoader albumImageLoader;

	private void initViews() {
		findViewById(R.id.linear).setOnClickListener(this);

		findViewById(R.id.btn_prev).setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_title);
		artistView = (TextView) findViewById(R.id.tv_artist);
		albumView = (ImageView) findViewById(R.id.iv_album);

		playButton = (Button) findViewById(R.id.btn_play);
		playButton.setOnClickListener(this);
		modeButton = (Button) findViewById(R.id.btn_mode);
		modeButton.setOnClickListener(this);
		// The default art is set as the background, so something shows while the album image loads
		// or when no matching row is found.
		albumView.setBackgroundResource(R.drawable.single_album_default);
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this be started from a context that is not an activity; the
	 * track travels as a Parcelable under the key loadData reads back.
	 */
	public static void start(Context context, BelletoMusicTrack currentTrack) {
		Intent i = new Intent(context, ActivityLocalPlayEn.class);
		i.putExtra("toactivityenlocalplay", currentTrack);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	private void loadData() {
		currentTrack = getIntent().getParcelableExtra("toactivityenlocalplay");
		localTracks = new ArrayList<OrmLocal>();
		Dao<OrmLocal, Integer> musicDao = playlistHelper.getDao_local();
		localTracks.clear();
		try {
			// A query failure is only logged and leaves the list empty, so no album image is
			// loaded for any track.
			localTracks.addAll(musicDao.queryForAll());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		albumImageLoader = new AlbumImageLoader(this, R.drawable.single_album_default);

		updatePlayMode();
		try {
			// The play button matches the player state at the moment the screen opens; if the
			// player lookup throws, the button keeps its layout background.
			if (AppMRadar.getInstance().getPlayer().isPlaying()) {
				playButton.setBackgroundResource(R.drawable.localplay_btn_pause);
			} else {
				playButton.setBackgroundResource(R.drawable.localplay_btn_play);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		int length = ToastUtil.getScreenWidth(this);
		int dpiWidth = getResources().getDimensionPixelSize(R.dimen.localplay_en_frame_left);
		// The album view is made square, as wide as the screen minus the frame margin on both
		// sides; for example, a 1080 px screen with a 60 px margin gives a 960 by 960 view.
		ToastUtil.setViewSize(albumView, length - dpiWidth * 2, length - dpiWidth * 2);
		updateTrackInfo();

	}

	final void updateTrackInfo() {
		if (currentTrack != null) {
			titleView.setText(currentTrack.getTitle());
			artistView.setText(currentTrack.getArtist());
			// Linear scan of all local rows; the first row whose music path equals the track's
			// path supplies the album art and ends the loop.
			for (OrmLocal localTrack : localTracks) {
				try {
					if (currentTrack.getPath().equals(localTrack.getMusic_path())) {
						LogUtil.error("ablum_id", localTrack.getAlbumid() + "///////");
						// Clearing the drawable first stops the previous track's art from showing
						// while the new one loads.
						albumView.setImageDrawable(null);
						albumImageLoader.loadAlbumImage(albumView, localTrack.get_id(), localTrack.getAlbumid());
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void updatePlayMode() {
		try {
			// Only modes 1 and 2 get their own icons; 0 and any other value fall to default, and
			// an exception falls back to the same icon.
			switch (AppMRadar.getInstance().getPlayer().getRepeatMode()) {
			default:
				modeButton.setBackgroundResource(R.drawable.localplay_mode_circle);
				break;
			case 1:
				modeButton.setBackgroundResource(R.drawable.localplay_mode_random);
				break;
			case 2:
				modeButton.setBackgroundResource(R.drawable.localplay_mode_single);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			modeButton.setBackgroundResource(R.drawable.localplay_mode_circle);
		}
	}

	@Override
	public void onProgressChanged(long progress) {

	}

	@Override
	public void onTrackStarted(MusicTrack track) {
		// Playback callbacks hand their work to runOnUiThread, so view changes run on the UI
		// thread whichever thread the player calls from.
		runOnUiThread(new LocalPlayPrepareRunnable(this, track));

	}

	@Override
	public boolean onTrackError(int errorCode, MusicTrack track) {
		return false;
	}

	@Override
	public void onRepeatModeChanged(int mode) {

	}

	@Override
	public void onTrackNext(MusicTrack track) {
		runOnUiThread(new ShowPlayButtonRunnable(this));

	}

	@Override
	public void onTrackPrevious(MusicTrack track) {
		runOnUiThread(new ShowPlayButtonAltRunnable(this));

	}

	@Override
	public void onTrackPrepared(MusicTrack track) {

		runOnUiThread(new ShowPauseButtonRunnable(this));

	}

	@Override
	public void onTrackCompleted(MusicTrack track) {

	}

	@Override
	public void onTrackPaused(MusicTrack track) {

	}

	@Override
	public void onTrackSeeked(MusicTrack track) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear:
			finish();
			break;
		case R.id.btn_play:
			try {
				if (AppMRadar.getInstance().getPlayer().isPlaying()) {
					AppMRadar.getInstance().getPlayer().pause();
					// Only the pause branch sets an icon here; after play(), the button is left to
					// the playback callbacks.
					playButton.setBackgroundResource(R.drawable.localplay_btn_play);
				} else {
					AppMRadar.getInstance().getPlayer().play();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.btn_prev:
			try {
				AppMRadar.getInstance().getPlayer().playPrevious();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.btn_next:
			try {
				AppMRadar.getInstance().getPlayer().playNext();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.btn_mode:

			try {
				// cycles through the three play modes
				int nextMode = (AppMRadar.getInstance().getPlayer().getRepeatMode() + 1) % 3;
				// Worked example: mode 2 gives (2 + 1) % 3 = 0. updatePlayMode then reads the mode
				// back from the player to choose the icon.
				AppMRadar.getInstance().getPlayer().setRepeatMode(nextMode);
				updatePlayMode();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_localplay_en);
		playlistHelper = PlaylistHelper.getHelper(context);

		initViews();
		loadData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the image loader and the helper obtained in onCreate; both are created in
		// onCreate, so this pairs with that call.
		albumImageLoader.release();
		playlistHelper.close();
		playlistHelper = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.error("onPause", "onPause");
		// Key 7 must match the one passed to addListener in onResume, so that this removes the
		// same registration.
		PlayerDispatcher.getInstance().cancelRequest(7);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.error("onResume", "onResume");
		// Registering here and cancelling in onPause confines playback callbacks to the time the
		// screen is in front.
		PlayerDispatcher.getInstance().addListener(this, 7);
		albumImageLoader.resume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
