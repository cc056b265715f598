/*
 * Runs the single-track player screen. It shows a three-page pager of artist info, album cover and
 * recommendations, a title bar, a seek bar, a scrolling lyric view and the current play queue
 * list. start2 and other launchers send the track, a source code and a playlist type in the
 * intent; handleIntent stores them, onCreate builds the views and popups, and onResume picks the
 * queue, hands it to the shared player and shows the track. Lyrics come from an .lrc file in the
 * lyric folder on external storage, and a download task fetches them when that file is too short.
 * Results from the player, ring searches and seek drags come back through the three Handler fields
 * and listener objects that hold this activity.
 */
package com.brirebex.musicclient;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.device.associates.AssociatesAPI;
import com.amazon.device.associates.NotInitializedException;
import com.amazon.device.associates.OpenSearchPageRequest;
import com.umeng.analytics.MobclickAgent;
import com.brirebex.musicclient.adapter.CringListAdapter;
import com.brirebex.musicclient.adapter.FragmentAdapter;
import com.brirebex.musicclient.listener.AlbumCoverCallback;
import com.brirebex.musicclient.listener.ArtistInfoListener;
import com.brirebex.musicclient.listener.ArtistListener;
import com.brirebex.musicclient.listener.ArtistRecommendListener;
import com.brirebex.musicclient.listener.MediaCallback;
import com.brirebex.musicclient.lyric.ScrollLrcView;
import com.brirebex.musicclient.model.PlayQueue;
import com.brirebex.musicclient.model.Track;
import com.brirebex.musicclient.player.PlayerListener;
import com.brirebex.musicclient.task.DownloadTask;
import com.brirebex.musicclient.task.RingSearchTask;
import com.brirebex.musicclient.task.ShareTask;
import com.brirebex.musicclient.util.MusicUtils;
import com.brirebex.musicclient.util.RingInfoFormatter;
import com.brirebex.musicclient.util.download.DownloadListener;
import com.brirebex.musicclient.widget.MySeekbar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SingleResultActivity extends FragmentActivity
		implements
			View.OnClickListener,
			AdapterView.OnItemClickListener,
			AlbumCoverCallback,
			ArtistInfoListener,
			ArtistRecommendListener,
			ArtistListener,
			DownloadListener
{
	private ViewPager pager;
	private ListView trackList;

	TrackListAdapter trackAdapter;

	/**
	 * Static, so the value outlives one activity instance; handleIntent overwrites it from the
	 * intent and copies it back to AppConfig.playlistType, and in onResume 1 selects the recent
	 * list and 2 the local list.
	 */
	private static int playlistType = AppConfig.playlistType;

	/**
	 * Static and set through setMediaCallback, so every instance shares the same callback.
	 */
	static MediaCallback mediaCallback;
	/**
	 * Taken from the application in onCreate, so it is shared with the rest of the app; the other
	 * methods check it for null before use.
	 */
	com.brirebex.musicclient.player.NetworkCallback player;
	private PlayerListener playerListener = new PlayerEventListener(this);
	ScrollLrcView lyricsView;
	private Button playlistButton, nextButton, moreButton;
	Button transButton;
	PopupWindow moreInfoPopup;
	PopupWindow cringPopup;
	ListView cringList;
	private FrameLayout trackInfoPanel;

	RadioButton singerTab;
	RadioButton coverTab;
	RadioButton recommendTab;

	/**
	 * searchHandler receives ring search results from RingSearchTask, and progressHandler gets the
	 * deferred lyric-time messages 3 and 4 and the track-switch message 5.
	 */
	Handler searchHandler = new PlayerHandler(this);
	Handler messageHandler = new MessageHandler(this);
	Handler progressHandler = new ProgressHandler(this);

	int selectedIndex = -1;
	/**
	 * lyricsLoaded holds the result of loadFile in prepareLyrics; while lyricsReady is false, time
	 * updates are posted to progressHandler instead of going to the lyric view.
	 */
	boolean lyricsLoaded = false, lyricsReady = false;

	long playedMillis;
	FragmentAdapter pagerAdapter;

	MySeekbar seekBar;
	private TextView titleView;
	private TextView artistView;

	LinearLayout loadingWindow;

	/**
	 * Static flag set by start2 or a "newtrack" extra and cleared in onPause; when it is set,
	 * onResume treats the track as newly opened (cover page, optional stop, lyric reload).
	 */
	private static boolean newTrackPending = false;
	private int trackIndex;
	Track track;
	PlayQueue playQueue;
	int fromSource;
	File lyricFile = null;

	long resumeTime;
	long openTime;

	com.brirebex.musicclient.listener.ProgressListener seekListener = new SeekProgressListener(this);

	AlertDialog.Builder dialogBuilder;

	/**
	 * True when the screen was opened from source 1; pressing back to hide the lyric view clears
	 * it.
	 */
	boolean autoPlay = false;
	boolean shareEnabled = false;

	/**
	 * Tells the global player handler to refresh its play button before toggling, so the button
	 * state follows the pause or play that happens next.
	 */
	@Override
	public final void onPlayToggle() {

		MobclickAgent.onEvent(this, "single_play");

		// 更新播放按钮
		if (AppConfig.playerHandler != null) {
			// Message code 2 is the play-button refresh request read by AppConfig.playerHandler.
			Message msg2 = new Message();
			msg2.what = 2;
			AppConfig.playerHandler.sendMessage(msg2);
		}

		if (player != null) {
			if (player.isPlaying()) {
				player.pause();
			} else {
				player.play();
			}
		}
	}

	@Override
	public final void openArtistById(String artist, int artistId) {
		Intent intent = new Intent(this, ArtistHotMusic.class);
		intent.putExtra("artistid", artistId);
		intent.putExtra("artist", artist);
		startActivity(intent);
	}

	@Override
	public final void openArtistByMd5(String artist, String md5) {
		Intent intent = new Intent(this, ArtistHotMusic.class);
		intent.putExtra("md5", md5);
		intent.putExtra("artist", artist);
		startActivity(intent);
	}

	/**
	 * Only the local list (type 2) reacts to a track switch, by posting message 5 to
	 * progressHandler.
	 */
	@Override
	public final void onTrackSwitched() {
		if (playlistType == 2) {
			progressHandler.sendEmptyMessage(5);
		}
	}

	public static void showProgress(ProgressDialog d) {
		d.show();
	}

	/**
	 * Sets newTrackPending before starting, so the next onResume resets the screen for this track
	 * even when the activity already exists and the intent arrives through onNewIntent; the extra
	 * keys match the ones read in handleIntent.
	 */
	public static void start2(Context ctx, Track track, int from, int plType) {
		newTrackPending = true;
		Intent i = new Intent(ctx, SingleResultActivity.class);
		i.putExtra("track", track);
		i.putExtra("from", from);
		i.putExtra("playlisttype", plType);
		ctx.startActivity(i);
	}

	/**
	 * Any exception is caught and ignored, so fields assigned before it keep their new values and
	 * later ones keep the old ones.
	 */
	private void handleIntent(Intent intent) {

		try {

			fromSource = intent.getIntExtra("from", 0);

			this.track = (Track) intent.getSerializableExtra("track");
			if (intent.getBooleanExtra("newtrack", false)) {
				newTrackPending = true;
			}

			openTime = System.currentTimeMillis();

			// Falls back to the current AppConfig value when the intent has no type, then writes
			// the result back so both places agree.
			playlistType = intent.getIntExtra("playlisttype", AppConfig.playlistType);
			AppConfig.playlistType = playlistType;
			// Source 1 turns auto-play on both here and globally; any other source clears only the
			// global flag, and the field keeps its earlier value.
			if (fromSource == 1)
			{
				autoPlay = true;
				AppConfig.autoPlay = true;
			} else {
				AppConfig.autoPlay = false;
			}

			// Only type 1 records the track: it is appended to the recent list, and the whole list
			// is saved under the "recent_" prefix on every such intent.
			switch (playlistType) {
			// 最近列表
				case 1 :
					// 最近列表
					BelletoApp.getInstance().getRecentList()
							.add(MusicUtils.toPlaylistItem(track));

					BelletoApp.getInstance().saveList(
							BelletoApp.getInstance().getRecentList(), "recent_");
					break;
			}

		} catch (Exception e) {
		}
	}

	void showRingDialog(String info) {
		dialogBuilder.setTitle(getResources().getString(R.string.startringfunction));
		dialogBuilder.setMessage(getResources().getString(R.string.startringinfo)
				+ RingInfoFormatter.format(info));
		dialogBuilder.setPositiveButton(getResources().getString(R.string.dredge),
				new RingConfirmListener(this));
		dialogBuilder.setNegativeButton(getResources().getString(R.string.dismiss),
				new RingCancelListener(this));
		dialogBuilder.create();
		dialogBuilder.show();
	}

	/**
	 * The trans button is made visible and then used as the anchor, and the popup is centred on
	 * the screen; each click handler gets the same list the adapter shows.
	 */
	void showCringList(List list) {
		CringListAdapter adapter = new CringListAdapter(this, list);
		cringList.setAdapter(adapter);
		cringList.setOnItemClickListener(new CringItemClickListener(this, list));
		transButton.setVisibility(View.VISIBLE);
		cringPopup.showAtLocation(transButton, Gravity.CENTER, 0, 0);
	}

	/**
	 * Only the fragment on the page shown now gets the new track; the local trackIndex is the
	 * pager position, not the queue position. Any exception stops the update silently, so the
	 * lyric load can be skipped.
	 */
	private void showTrack(Track currentTrack) {
		try {
			this.track = currentTrack;
			titleView.setText(this.track.getTitle());
			artistView.setText(this.track.getArtist());
			int trackIndex = pager.getCurrentItem();
			BaseFragment item = (BaseFragment) pagerAdapter.getItem(trackIndex);
			item.setTrack(this.track);
			if (trackAdapter != null) {
				trackAdapter.notifyDataSetChanged();
			}

			loadLyric(this.track);

		} catch (Exception e) {
		}
	}

	public static void setMediaCallback(MediaCallback mediaCallback) {
		SingleResultActivity.mediaCallback = mediaCallback;
	}

	/**
	 * Opens the retail search page in the "MP3Downloads" category for the keyword; if
	 * AssociatesAPI is not initialised, the stack trace is printed and nothing opens.
	 */
	static void openAmazonSearch(String keyword) {
		OpenSearchPageRequest request = new OpenSearchPageRequest("MP3Downloads", keyword);
		try {
			AssociatesAPI.getLinkService().openRetailPage(request);
		} catch (NotInitializedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing until lyrics are loaded; before they are ready, the time is re-posted, for
	 * example time 65000 becomes message what 4 with arg1 65000 for progressHandler to deliver.
	 */
	void updateLyricTime(int time) {
		if (lyricsLoaded) {
			if (lyricsReady) {
				lyricsView.updateTime(time);
			} else {
				// lyrics not ready yet, let the handler deliver the time
				Message message = progressHandler.obtainMessage();
				message.what = 4;
				message.arg1 = time;
				progressHandler.sendMessage(message);
			}
		}
	}

	void showLoading(boolean show) {
		if (show) {
			loadingWindow.setAnimation(AnimationUtils.loadAnimation(this, R.anim.loading_appare));
			loadingWindow.setVisibility(View.VISIBLE);
		} else {
			loadingWindow.setAnimation(AnimationUtils.loadAnimation(this, R.anim.loading_dismiss));
			loadingWindow.setVisibility(View.GONE);
		}
	}

	/**
	 * Works only when the track has a file name; otherwise nothing happens and lyricFile keeps the
	 * file of the previous track. mkdir creates only the last directory of the lyric path.
	 */
	private void loadLyric(Track track) {
		String songTitle = track.getFileName();
		if (!TextUtils.isEmpty(songTitle)) {
			File dir = new File(Environment.getExternalStorageDirectory()
					+ AppConfig.lyricDir);
			if (!dir.exists()) {
				dir.mkdir();
			}
			try {
				lyricFile = new File(dir.getPath(), songTitle + ".lrc");
			} catch (Exception e) {
			}
			// A file over 50 bytes counts as usable lyrics: a 51-byte file is loaded, while a
			// 30-byte file is treated as missing.
			if (lyricFile.length() > 50) {
				prepareLyrics();
				bindLyrics();
				// Only source 1 shows the lyric view at once and starts LyricLoadThread.
				if (fromSource == 1) {
					lyricsView.setVisibility(View.VISIBLE);
					new Thread(new LyricLoadThread(SingleResultActivity.this))
							.start();
				}
			} else {
				// A short or absent file is deleted and replaced by an empty one, then
				// LyricDownloadTask is started with the file name.
				if (lyricFile.exists()) {
					lyricFile.delete();
					Log.e("lyr is null", "lyric is null");
				}
				try {
					lyricFile.createNewFile();
				} catch (IOException e1) {
				}
				// download lyric
				LyricDownloadTask dt = new LyricDownloadTask(
						SingleResultActivity.this);
				dt.execute(songTitle);
			}
		}
	}

	/**
	 * Maps pager positions 0, 1 and 2 to the singer, cover and recommend tabs; any other index
	 * leaves the tabs unchanged.
	 */
	void checkTab(int index) {
		switch (index) {
			case 0 :
				singerTab.setChecked(true);
				break;
			case 1 :
				coverTab.setChecked(true);
				break;
			case 2 :
				recommendTab.setChecked(true);
				break;
		}
	}

	/**
	 * Same gating as updateLyricTime, but it reads the position from the player and, when not
	 * ready, posts message 3 without a time.
	 */
	void syncLyricTime() {
		if (lyricsLoaded) {
			if (lyricsReady) {
				lyricsView.updateTime((int) player.getPosition());
			} else {
				progressHandler.sendEmptyMessage(3);
			}
		}
	}

	/**
	 * Both flags are reset first, so loadFile runs on every call; the path is AppConfig.lyricDir
	 * plus the file name and ".lrc".
	 */
	final void prepareLyrics() {
		lyricsLoaded = false;
		lyricsReady = false;
		String path = AppConfig.lyricDir + track.getFileName() + ".lrc";
		if (!lyricsLoaded) {
			lyricsLoaded = lyricsView.loadFile(getApplicationContext(), path);
		}
	}

	/**
	 * Initialises the lyric view only while lyricsReady is false; errors are ignored.
	 */
	final void bindLyrics() {
		String path = AppConfig.lyricDir + track.getFileName() + ".lrc";
		try {
			if (!lyricsReady) {
				lyricsView.initLyrics(getApplicationContext(), path);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Ring status 0 starts a ring search for the track title, with results sent to searchHandler;
	 * statuses 2 to 5 each show their own toast, and any other value does nothing.
	 */
	void startRing() {
		if (AppConfig.ringStatus != 0) {
			switch (AppConfig.ringStatus) {
				case 2 :
					Toast.makeText(this, getResources().getString(R.string.notyidong),
							Toast.LENGTH_SHORT).show();
					break;
				case 3 :
					Toast.makeText(this, getResources().getString(R.string.yidonginitfail),
							Toast.LENGTH_SHORT).show();
					break;
				case 4 :
					Toast.makeText(this, getResources().getString(R.string.yidongerror),
							Toast.LENGTH_SHORT).show();
					break;
				case 5 :
					Toast.makeText(this, getResources().getString(R.string.pleasesetsim),
							Toast.LENGTH_SHORT).show();
					break;
			}
		} else {
			new RingSearchTask(this, searchHandler).execute(new String[]{track.getTitle()});
		}
	}

	/**
	 * Without a user id it opens LoginActivity with the track and a "download" marker in place of
	 * downloading.
	 */
	void startDownload() {
		if (TextUtils.isEmpty(AppConfig.userId)) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("track", track);
			intent.putExtra("from", "download");
			startActivity(intent);
		} else {
			new DownloadTask(this, track).execute(new Void[0]);
		}
	}

	void startShare() {
		new ShareTask(this).execute(new Void[0]);
	}

	@Override
	public final void showLyrics() {
		lyricsView.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns null unless the player exists and is playing; otherwise the text is built from the
	 * current play path.
	 */
	public final String getShareText() {
		if (player == null) {
			return null;
		}

		if (player.isPlaying()) {
			String path = player.getCurrentPath();
			return MusicUtils.toShareText(path);
		}
		return null;
	}

	/**
	 * Back works in three steps: first it shows the hidden track panel, then it hides a visible
	 * lyric view (clearing autoPlay), and only then it finishes and hands the track to the
	 * floating window.
	 */
	@Override
	public void onBackPressed() {
		if (trackInfoPanel.getVisibility() == View.GONE) {
			showLyricPanel();
		} else {
			if (lyricsView.getVisibility() == View.VISIBLE) {
				lyricsView.setVisibility(View.GONE);
				autoPlay = false;
			} else {
				finish();
				BelletoApp.getInstance().startFloatWindow(track);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			// Same exit as the last back step: finish and start the floating window with the
			// current track.
			case R.id.single_return :
				finish();
				BelletoApp.getInstance().startFloatWindow(track);
				break;

			case R.id.single_playlist :
				MobclickAgent.onEvent(this, "single_playlist");

				// Toggles the track panel; hiding it slides it down and swaps the button to its
				// show icon, and showLyricPanel reverses both.
				if (trackInfoPanel.getVisibility() == View.VISIBLE) {
					Animation animation = AnimationUtils.loadAnimation(
							getApplicationContext(), R.anim.lyric_down);
					trackInfoPanel.startAnimation(animation);
					trackInfoPanel.setVisibility(View.GONE);
					playlistButton
							.setBackgroundResource(R.drawable.single_playlist_show);
				} else {
					showLyricPanel();
				}

				break;

			case R.id.rb_singer :
				pager.setCurrentItem(0);
				break;
			case R.id.rb_cover :
				pager.setCurrentItem(1);
				break;
			case R.id.rb_recommand :
				pager.setCurrentItem(2);
				break;

			case R.id.single_more :
				// The negative offset lifts the popup above the anchor by its own height plus the
				// bottom bar; for example, heights of 120 and 50 px give a y offset of -170.
				int height = getResources()
						.getDimensionPixelSize(R.dimen.single_moreinfo_height)
						+ getResources()
								.getDimensionPixelSize(
										R.dimen.single_bottombar_height);

				moreInfoPopup.showAsDropDown(v, 10, -height);
				break;

			case R.id.single_next :
				if (player != null) {
					player.playNext(true);
				}
				break;
		}
	}

	/**
	 * Slides the track panel up and restores the button background that the playlist click
	 * swapped.
	 */
	private void showLyricPanel() {
		Animation animation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.lyric_up);
		trackInfoPanel.startAnimation(animation);
		trackInfoPanel.setVisibility(View.VISIBLE);
		playlistButton.setBackgroundResource(R.drawable.single_playlist);
	}

	/**
	 * The launching intent must carry a track: handleIntent runs before the fragments are built
	 * because their bundle and the title views read it, and a null track fails at the title
	 * setText.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.single_result);

		BelletoApp.getInstance().registerTracker(playerListener);

		player = BelletoApp.getInstance().getNetworkCallback();
		// The shared player is switched to play mode 2 every time this screen is created.
		player.setPlayMode(2);

		handleIntent(getIntent());

		Bundle data = new Bundle();
		data.putSerializable("track", track);

		List<BaseFragment> fragments = new ArrayList<BaseFragment>();
		BaseFragment fragment1 = (BaseFragment) ArtistInfoFragment
				.instantiate(getApplicationContext(), ArtistInfoFragment.class.getName(), data);
		BaseFragment fragment2 = (BaseFragment) AlbumCoverFragment
				.instantiate(getApplicationContext(), AlbumCoverFragment.class.getName(), data);
		BaseFragment fragment3 = (BaseFragment) ArtistRecommendFragment
				.instantiate(getApplicationContext(), ArtistRecommendFragment.class.getName(),
						data);
		fragments.add(fragment1);
		fragments.add(fragment2);
		fragments.add(fragment3);

		FragmentManager fm = getSupportFragmentManager();
		pagerAdapter = new FragmentAdapter(fm, fragments);
		pager = (ViewPager) findViewById(R.id.single_viewpager);
		pager.setAdapter(pagerAdapter);
		// The screen opens on the cover page, index 1.
		pager.setCurrentItem(1);

		// A limit of 3 keeps all three pages alive, so switching tabs does not rebuild fragments.
		pager.setOffscreenPageLimit(3);

		pager.setOnPageChangeListener(new PagerChangeListener(
				SingleResultActivity.this));

		loadingWindow = (LinearLayout) findViewById(R.id.loading_window);

		trackList = (ListView) findViewById(R.id.single_list);

		lyricsView = (ScrollLrcView) findViewById(R.id.lyrics_view);
		lyricsView.setOnClickListener(new LyricsClickListener(
				SingleResultActivity.this));

		titleView = (TextView) findViewById(R.id.single_title);
		artistView = (TextView) findViewById(R.id.single_artist);
		titleView.setText(track.getTitle());
		artistView.setText(track.getArtist());

		singerTab = (RadioButton) findViewById(R.id.rb_singer);
		singerTab.setOnClickListener(this);
		coverTab = (RadioButton) findViewById(R.id.rb_cover);
		coverTab.setOnClickListener(this);
		recommendTab = (RadioButton) findViewById(R.id.rb_recommand);
		recommendTab.setOnClickListener(this);

		findViewById(R.id.single_return).setOnClickListener(this);

		seekBar = (MySeekbar) findViewById(R.id.seekbar);
		seekBar.setThumb(getResources()
				.getDrawable(R.drawable.single_player_pause));
		seekBar.setClickListener(this);
		seekBar.setDragListener(seekListener);

		trackInfoPanel = (FrameLayout) findViewById(R.id.trackinfo);
		moreButton = (Button) findViewById(R.id.single_more);
		playlistButton = (Button) findViewById(R.id.single_playlist);
		nextButton = (Button) findViewById(R.id.single_next);
		nextButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		playlistButton.setOnClickListener(this);

		transButton = (Button) findViewById(R.id.single_btn_trans);

		dialogBuilder = new AlertDialog.Builder(this);

		moreInfoPopup = new PopupWindow(getApplicationContext());

		View moreinfo = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.single_moreinfo, null);
		LinearLayout download = (LinearLayout) moreinfo
				.findViewById(R.id.single_download);
		LinearLayout share = (LinearLayout) moreinfo
				.findViewById(R.id.single_share);
		LinearLayout cring = (LinearLayout) moreinfo
				.findViewById(R.id.single_cring);

		// The ring entry is hidden when ring support is off, so its click listener is only
		// attached when ring support is enabled.
		if (AppConfig.ringEnabled) {
			cring.setOnClickListener(new CringClickListener(
					SingleResultActivity.this));
		} else {
			cring.setVisibility(View.GONE);
		}
		download.setOnClickListener(new DownloadClickListener(this));
		share.setOnClickListener(new ShareClickListener(
				SingleResultActivity.this));

		moreInfoPopup.setHeight(getResources().getDimensionPixelSize(
				R.dimen.single_moreinfo_height));
		moreInfoPopup.setWidth(getResources().getDimensionPixelSize(
				R.dimen.single_moreinfo_width));
		ColorDrawable moreColorDrawable = new ColorDrawable(
				Color.TRANSPARENT);
		moreInfoPopup.setBackgroundDrawable(moreColorDrawable);
		moreInfoPopup.setContentView(moreinfo);
		moreInfoPopup.setFocusable(true);
		moreInfoPopup.setOutsideTouchable(true);

		View cringview = getLayoutInflater().inflate(R.layout.cringlist, null);
		cringList = (ListView) cringview.findViewById(R.id.cringlist);

		// The popup is the screen width minus 50 wide and a full screen width tall, for example
		// 670 by 720 on a 720-pixel screen; it is focusable, and touches outside it do not dismiss
		// it.
		cringPopup = new PopupWindow(cringview, AppConfig.screenWidth - 50,
				AppConfig.screenWidth, true);
		cringPopup.setAnimationStyle(R.style.AnimationFade);
		cringPopup.setOnDismissListener(new CringDismissListener(
				SingleResultActivity.this));
		ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
		cringPopup.setBackgroundDrawable(colorDrawable);
		cringPopup.setFocusable(true);
		cringPopup.setOutsideTouchable(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Selects the clicked queue position and plays it; with no queue set the exception is
	 * swallowed and nothing plays.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {

		try {
			playQueue.select(position);
			player.play();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	/**
	 * Clearing newTrackPending stops a later resume, such as returning from another screen, from
	 * resetting the track again; the download listener removal pairs with addListener in onResume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		newTrackPending = false;
		BelletoApp.getInstance().getDownloadManager().removeListener(this);

		MobclickAgent.onPause(this);

	}

	/**
	 * playQueue is chosen only for types 1 and 2. Any other type keeps the old queue, and while
	 * no queue is set the queue and list steps are skipped.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		BelletoApp.getInstance().getDownloadManager().addListener(this);
		BelletoApp.getInstance().resetFloatWindow();
		switch (playlistType) {
		// 最近播放列表
			case 1 :
				this.playQueue = BelletoApp.getInstance().getRecentList();
				break;

			// 本地播放列表
			case 2 :
				this.playQueue = BelletoApp.getInstance().getNativeList();
				break;
		}
		if (player != null && playQueue != null) {
			// The track position is looked up before the queue is handed to the player, so the
			// player selects the same track this screen shows.
			this.trackIndex = playQueue.indexOf(track);
			player.setQueue(playQueue);
			player.getQueue().select(trackIndex);
		}
		if (playQueue != null) {
			this.trackAdapter = new TrackListAdapter(this, this,
					playQueue.getItems());
			trackList.setAdapter(trackAdapter);
			trackList.setOnItemClickListener(this);
		}

		// While playing, the screen follows the player: the track becomes the queue's current item
		// and the list highlights its index; with no queue, trackAdapter is null and the exception
		// is swallowed.
		if (player != null && player.isPlaying()) {
			try {
				this.track = MusicUtils.toTrack(player.getQueue().getCurrent());
				trackAdapter.setPlayingPosition(player.getQueue().getCurrentIndex());
				seekBar.play();
			} catch (Exception e) {
			}
		}

		if (lyricsView != null) {
			lyricsView.reset();
		}

		if (track != null) {
			if (newTrackPending) {
				pager.setCurrentItem(1);
				// A new track from a non-zero source stops current playback and zeroes both seek
				// bar progress values before its lyrics load.
				if (fromSource != 0) {
					if (player != null && player.isPlaying()) {
						player.stop();
					}
					seekBar.setProgress(0);
					seekBar.setSecondaryProgress(0);
				}

				loadLyric(track);
			}
			showTrack(track);
		}

		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

}
