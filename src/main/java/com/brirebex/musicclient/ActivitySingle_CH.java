/*
 * Shows one track's playback screen: cover, titles, lyrics, seek bar and action buttons, with
 * static entry points that open this screen or the EN one and may first add tracks to the shared
 * playlist. bindData reads the track and record flag from the intent, fills the views, and
 * registers the activity with PlayerManager under listener id 1. From then on,
 * PlayerEngineListener callbacks drive the play button, spinner, seek bar and lyric scrolling.
 * Lyrics load on a single background executor that reports through mHandler, and mLrcReady and
 * mScrollLrcReady gate every scroll call. Gestures on the cover toggle a slide-in menu or reveal
 * the lyrics, and a hint banner is chosen from a saved tip key.
 */
package com.brirebex.musicclient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.brirebex.musicclient.download.DownloadManager;
import com.brirebex.musicclient.downloadapp.AppDownlaodJob;
import com.brirebex.musicclient.downloadapp.AppDownloadManager;
import com.brirebex.musicclient.lyric.LoadLrcTask;
import com.brirebex.musicclient.lyric.ScrollLrcView;
import com.brirebex.musicclient.orm.playlist.OrmFavorite;
import com.brirebex.musicclient.orm.playlist.PlaylistHelper;
import com.brirebex.musicclient.player.IPlayerService;
import com.brirebex.musicclient.player.MusicTrack;
import com.brirebex.musicclient.player.PlayerEngineListener;
import com.brirebex.musicclient.player.PlayerManager;
import com.brirebex.musicclient.player.Playlist;
import com.brirebex.musicclient.recommend.app.AppRecommand;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.util.InfoUtils;
import com.brirebex.musicclient.util.Logger;
import com.brirebex.musicclient.util.MRadar;
import com.brirebex.musicclient.util.MRadarUtil;
import com.brirebex.musicclient.widget.MyDialog;
import com.brirebex.musicclient.widget.MyDialog.TVOnClickListener;
import com.brirebex.musicclient.widget.PopupWindowSongMenu;
import com.brirebex.musicclient.woring.WoMusicUtil;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 汉语单曲Activity
 */
public class ActivitySingle_CH extends ActivityBase implements OnClickListener,
		PlayerEngineListener, OnSeekBarChangeListener,OnGestureListener {

	private static final String TAG = "ActivitySingle";

	/** 跳转汉语单曲,需要新建播放列表,添加当前 **/
	public static void toActivitySingle(Context context,
			BelletoMusicTrack track, List<BelletoMusicTrack> tracks) {
		// Replaces the shared playlist with one converted from every given track, so this entry
		// always opens the CH screen whatever the language setting.
		Playlist playlist = new Playlist();
		for (BelletoMusicTrack doresotrack : tracks) {
			playlist.addTrack(MRadarUtil.getMusicTrack(doresotrack));
		}
		PlayerManager.getInstance().setPlaylist(playlist);
		Intent intent = new Intent(context, ActivitySingle_CH.class);
		intent.putExtra("tosingle", track);
		context.startActivity(intent);
	}

	/** 不需要新建播放列表,中文时只加入这一首 **/
	public static void toActivitySingle(Context context, BelletoMusicTrack track) {
		Class<?> c;
		// In CH mode the single track is appended to the current shared playlist; in EN mode the
		// playlist is left untouched and the EN screen opens.
		if (MRadarUtil.isCH(context)) {
			Playlist playlist = PlayerManager.getInstance().getPlaylist();
			playlist.addTrack(MRadarUtil.getMusicTrack(track));
			c = ActivitySingle_CH.class;
		} else {
			c = ActivitySingle_EN.class;
		}
		Intent intent = new Intent(context, c);
		intent.putExtra("tosingle", track);
		// FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity, such as a
		// service or the application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/** 带isRecord标记跳转单曲,将这一首加入当前播放列表 **/
	public static void toActivitySingle(Context context, BelletoMusicTrack track,boolean isRecord) {
		Class<?> c;
		// Unlike the two-argument overload, the EN branch also appends the track, to the separate
		// EN playlist; the isrecord extra later turns on auto-scrolling lyrics in bindData.
		if (MRadarUtil.isCH(context)) {
			Playlist playlist = PlayerManager.getInstance().getPlaylist();
			playlist.addTrack(MRadarUtil.getMusicTrack(track));
			c = ActivitySingle_CH.class;
		} else {
			Playlist playlist = PlayerManager.getInstance().getPlaylist_En();
			playlist.addTrack(MRadarUtil.getMusicTrack(track));
			c = ActivitySingle_EN.class;
		}
		Intent intent = new Intent(context, c);
		intent.putExtra("tosingle", track);
		intent.putExtra("isrecord", isRecord);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 跳转单曲,不修改播放列表 **/
	public static void toActivitySingleFromService(Context context,
			BelletoMusicTrack track) {
		// Only picks the screen by language; the playlist stays as the caller or service already
		// set it.
		Class<?> c;
		if (MRadarUtil.isCH(context)) {
			c = ActivitySingle_CH.class;
		} else {
			c = ActivitySingle_EN.class;
		}
		Intent intent = new Intent(context, c);
		intent.putExtra("tosingle", track);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Lyric messages: 3 and 4 finish preparing the scroll view and then scroll, with 4 carrying
	 * its position in arg1; 6 reloads and sets up lyrics and, for a record entry, shows them and
	 * starts AutoRefreshLrcTask; 7 shows an empty lyric. This handler is given to LoadLrcTask in
	 * loadLyric, and only codes 3 and 4 are posted by methods of this class.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 3:
				if (mScrollLrcView != null) {
					mScrollLrcView.update();
					// Marking the view ready makes the following refreshLrc call scroll directly
					// instead of posting again.
					mScrollLrcReady = true;
				}
				refreshLrc();
				break;
			case 4:
				if (mScrollLrcView != null) {
					mScrollLrcView.update();
					mScrollLrcReady = true;
				}
				refreshLrc(msg.arg1);
				break;
			case 6:
				reLoadLrc();
				updateLrc();
				
				if (isRecord) {
					mScrollLrcView.setVisibility(View.VISIBLE);
					mScrollLrcView.startAnimation(anim_show);
					new Thread(new AutoRefreshLrcTask()).start();
				}
				break;
			case 7:
				mScrollLrcView.loadEmptyLyric(getApplicationContext());
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * The message's what field is reused as the playback time in milliseconds, so what = 22500
	 * scrolls the lyrics to 22.5 s.
	 */
	Handler LrcHandler = new Handler(){
		public void handleMessage(Message msg) {
			refreshLrc(msg.what);
		};
	};
	private BelletoMusicTrack track;
	private TextView tv_title_song;
	private boolean isRecord;
	/**进入界面的时间*/
	private long enterTime;
	/**开始自动滚动歌词的时间*/
	private long startTime;
	private TextView tv_ttpod;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_ch);
		
		// The helper must exist before bindData, because bindViewData reads favourites through it.
		playlisthelper = PlaylistHelper.getHelper(mContext);
		initview();
		bindData(getIntent());
		refushSingleTips();
		InfoUtils.saveSingleCopyTips(getApplicationContext());
	}

	private void refushSingleTips() {
		// The saved key picks the hint. The click hint pulses and opens the menu on tap. The
		// scroll hint slides repeatedly and passes touches to the gesture detector, so a swipe on
		// it reveals lyrics. Any other key hides the banner. This runs again whenever the menu
		// slides away.
		type = InfoUtils.getSingleTips(ActivitySingle_CH.this);
		if (type.equals("single_key_click")) {
			linear_tips.setVisibility(View.VISIBLE);
			iv_tip.setImageDrawable(AppMRadar.getInstance().getDrawable(
					R.drawable.single_tip_ablum_click));
			tv_tip.setText("单击出现更多操作");
			iv_tip.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					coverClicked();
				}
			});
			iv_tip.startAnimation(anim_tip_hide);
		} else if (type.equals("single_key_scroll")) {
			linear_tips.setVisibility(View.VISIBLE);
			iv_tip.setImageDrawable(AppMRadar.getInstance().getDrawable(
					R.drawable.single_tip_ablum_scroll));
			iv_tip.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return ges.onTouchEvent(event);
				}
			});
			tv_tip.setText("滑动屏幕出现歌词");
			iv_tip.clearAnimation();
			iv_tip.startAnimation(anim_tip_tran);
		} else {
			linear_tips.setVisibility(View.GONE);
		}
	}

	private void initview() {
		// All these views route to onClick, which dispatches by view id.
		findViewById(R.id.btn_back).setOnClickListener(this);// 返回
		findViewById(R.id.btn_mv).setOnClickListener(this);// MV
		findViewById(R.id.btn_mode).setOnClickListener(this);// 循环
		findViewById(R.id.btn_comment).setOnClickListener(this);// 评论
		findViewById(R.id.btn_download).setOnClickListener(this);// 下载
		findViewById(R.id.btn_add).setOnClickListener(this);// 加入播放列表
		findViewById(R.id.iv_share).setOnClickListener(this);// 分享
		findViewById(R.id.linear_ttpod).setOnClickListener(this);
		// 阴影
		view_shader = findViewById(R.id.view_shader);
		view_shader.setOnClickListener(this);

		// 歌名
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setOnClickListener(this);
		tv_title_song = (TextView) findViewById(R.id.tv_title_song);
		tv_ttpod = (TextView) findViewById(R.id.tv_ttpod);
		tv_title_song.setOnClickListener(this);
		tv_artist = (TextView) findViewById(R.id.tv_artist);
		tv_mode = (TextView) findViewById(R.id.tv_mode);// 循环文字
		MRadarUtil.setTvBold(tv_title);

		linear_more = (LinearLayout) findViewById(R.id.linear_more);
		linear_single = (LinearLayout) findViewById(R.id.linear_single);
		linear_more.setOnClickListener(this);
		btn_more = (Button) findViewById(R.id.btn_more);// 更多(相似)
		btn_more.setOnClickListener(this);
		findViewById(R.id.btn_info).setOnClickListener(this);// 艺人

		iv_loading = (ImageView) findViewById(R.id.iv_loading);
		iv_cover = (ImageView) findViewById(R.id.iv_cover);
		iv_ttopd = (ImageView) findViewById(R.id.iv_ttpod);
		linear_tips = (LinearLayout) findViewById(R.id.linear_tips);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		iv_tip = (ImageView) findViewById(R.id.iv_tip);

		// 歌词
		mScrollLrcView = (ScrollLrcView) findViewById(R.id.lyrics_view);
		mScrollLrcView.setOnClickListener(this);

		// 播放
		iv_play = (ImageView) findViewById(R.id.iv_play);
		iv_play.setOnClickListener(this);

		// 收藏
		iv_fav = (Button) findViewById(R.id.iv_fav);
		iv_fav.setOnClickListener(this);
		// seekbar和时间
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		tv_current = (TextView) findViewById(R.id.tv_current);
		tv_duration = (TextView) findViewById(R.id.tv_duration);
		// 上一曲、下一曲
		btn_prev = (Button) findViewById(R.id.btn_prev);
		btn_prev.setOnClickListener(this);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		seekbar.setOnSeekBarChangeListener(this);

		// Lyrics and cover both become squares whose side is the screen width.
		setWH(mScrollLrcView);
		setWH(iv_cover);
		ges = new GestureDetector(this);
		// Being long-clickable keeps the cover consuming the down event, so later move and up
		// events still reach the detector although onDown returns false.
		iv_cover.setLongClickable(true);
		ges.setIsLongpressEnabled(true);
		iv_cover.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return ges.onTouchEvent(event);
			}
		});

		anim_tip_tran = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.single_tran_tip);
		anim_tip_tran.setDuration(1000);
		// A repeat count of -1 repeats forever; RESTART replays the slide from its start, while
		// the hint fade below uses REVERSE to pulse in and out.
		anim_tip_tran.setRepeatCount(-1);
		anim_tip_tran.setRepeatMode(Animation.RESTART);

		anim_tip_hide = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.alpha_hide);
		anim_tip_hide.setDuration(500);
		anim_tip_hide.setRepeatCount(-1);
		anim_tip_hide.setRepeatMode(Animation.REVERSE);

		// 歌词隐藏动画
		anim_hide = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.alpha_hide);
		anim_hide.setDuration(300);

		// 歌词出现动画
		anim_show = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.alpha_show);
		anim_show.setDuration(300);
		// An alpha animation alone leaves the view visible, so the view is set GONE once the fade
		// ends; onBackPressed relies on that visibility afterwards.
		anim_hide.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mScrollLrcView.setVisibility(View.GONE);
			}
		});

		// 播放loading
		anim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.rote_local_scan);
		anim.setRepeatCount(-1);
		anim.setInterpolator(new LinearInterpolator());
		// The play button is unclickable while the loading spinner turns and becomes clickable
		// again when the spinner is cleared.
		anim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				iv_play.setClickable(false);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				iv_play.setClickable(true);
			}
		});

		anim_up = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.move_up_out);
		anim_down = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.move_down_in);
		// During the slide out, the cover and menu ignore taps; at the end the menu is hidden and
		// the hint banner is chosen again.
		anim_up.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				iv_cover.setClickable(false);
				linear_more.setClickable(false);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				iv_cover.setClickable(true);
				linear_more.setClickable(true);
				linear_more.setVisibility(View.GONE);
				refushSingleTips();
			}
		});

		// The menu is made visible at the start so the slide in can be seen.
		anim_down.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				iv_cover.setClickable(false);
				linear_more.setVisibility(View.VISIBLE);
				linear_more.setClickable(false);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				iv_cover.setClickable(true);
				linear_more.setClickable(true);
			}
		});

		// When the provider check passes, the external-player entry becomes a ring-tone entry;
		// onClick checks the same condition to pick its action.
		if (WoMusicUtil.getProvidersName(getApplicationContext())) {
			iv_ttopd.setBackgroundResource(R.drawable.womusic_ring);
			tv_ttpod.setText("点击查看炫铃");
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A reused instance rebinds to the new track, registering the listener again and
		// reselecting the track in the playlist.
		bindData(intent);
	}

	/** 绑定Intent数据至UI **/
	private void bindViewData() {
		// Does nothing without a track; otherwise sets the texts, loads the cover from an image
		// address built from the md5, starts lyric loading and shows the favourite state on
		// iv_fav.
		if (track != null) {
			// 更新标题和歌手
			tv_title.setText(track.getName());
			tv_title_song.setText(track.getName());
			tv_artist.setText(track.getArtist());
			// 专辑图片
			AppMRadar
					.getInstance()
					.getFinalBitmap()
					.display(
							iv_cover,
							"http://music.example/apptest/image/album?size=big&md5="
									+ track.getMd5());
			// 获取歌词
			loadLyric(track);
			// 是否收藏
			if (playlisthelper != null) {
				isFav = MRadarUtil.isFav(playlisthelper.getFavouriteDao(),
						track.getMd5());
			}
			if (isFav) {
				iv_fav.setBackgroundDrawable(AppMRadar.getInstance()
						.getDrawable(getApplicationContext(),
								R.drawable.single_fav_pre));
			} else {
				iv_fav.setBackgroundDrawable(AppMRadar.getInstance()
						.getDrawable(getApplicationContext(),
								R.drawable.single_fav_nor));
			}
		}
	}

	/** 从Intent获取信息,并且绑定数据 **/
	private void bindData(Intent intent) {
		// A record entry turns on autoLrc and stamps enterTime, which AutoRefreshLrcTask adds to
		// the track offset to estimate the current lyric position.
		track = intent.getParcelableExtra("tosingle");
		isRecord = intent.getBooleanExtra("isrecord", false);
		if (isRecord) {
			autoLrc = true;
			enterTime = System.currentTimeMillis();
			InfoUtils.saveSingleGoodRepuation(this);
		}
		bindViewData();
		// Listener id 1 is the key that onClick and onBackPressed pass to removePlayListener when
		// leaving.
		mPlayerService = AppMRadar.getInstance().getIPlayerService();
		// 注册监听事件
		PlayerManager.getInstance().setPlayEngineListener(this, 1);

		// 如果正在播放当前track,更新UI
		try {
			// A track counts as the one playing if its md5 equals the selected track's music id or
			// its path matches; otherwise playback stops and the seek bar and times reset to zero.
			if (mPlayerService.isPlaying()) {
				if (mPlayerService.getPlaylist().getSelectedTrack()
						.getMusicID().equals(track.getMd5())
						|| mPlayerService.getPlaylist().getSelectedTrack()
								.getMusicPath().equals(track.getMusicpath())) {
					iv_play.setBackgroundDrawable(AppMRadar.getInstance()
							.getDrawable(getApplicationContext(),
									R.drawable.single_img_pause));
				} else {// 切换单曲,停止播放
					mPlayerService.stop();
					seekbar.setProgress(0);
					seekbar.setSecondaryProgress(0);
					tv_duration.setText("00:00");
					tv_current.setText("00:00");
				}
			}
			// Selects this track in the shared playlist by md5 so prev and next step from it; any
			// failure here, such as a null service or track, is only printed.
			int index = PlayerManager.getInstance().getPlaylist()
					.getTrackIndex(track.getMd5());
			PlayerManager.getInstance().getPlaylist()
					.select(index);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	/** 设置View宽高为屏幕宽度 */
	public void setWH(View view) {
		// The cast requires the view to sit in a FrameLayout.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
		params.width = MRadarUtil.getWidth(this);
		params.height = MRadarUtil.getWidth(this);
		view.setLayoutParams(params);
	}

	/**
	 * 加载歌词
	 */
	private void reLoadLrc() {
		if (track == null) {
			return;
		}
		// Both flags are cleared so refreshLrc stays idle until loadLyrics reports success for the
		// file named lyric directory + md5 + ".lrc".
		mLrcReady = false;
		mScrollLrcReady = false;
		String filePathName = MRadar.SDPath.SDPATH_BELLETO_LYRIC
				+ track.getMd5() + ".lrc";
		if (!mLrcReady) {
			mLrcReady = mScrollLrcView.loadLyrics(getApplicationContext(),
					filePathName);
		}
	}

	/** 按照track加载歌词 */
	private void loadLyric(BelletoMusicTrack track) {
		try {
			// 取得歌词,放到子线程中
			String lrcid = track.getMd5();
			// A track without an md5 has no lyric file name, so an empty lyric is shown at once.
			if (TextUtils.isEmpty(lrcid)) {
				mScrollLrcView.loadEmptyLyric(getApplicationContext());
				return;
			}
			// The previous load is cancelled with interruption and dropped before the new one is
			// queued.
			if (mLoadLrcTask != null) {
				mLoadLrcTask = null;
				mLrcFuture.cancel(true);
				mLrcFuture = null;
			}
			// One single-thread executor is created lazily and reused, so loads run one at a time;
			// onDestroy shuts it down.
			if (mLrcThreadPool == null)
				mLrcThreadPool = Executors.newSingleThreadExecutor();

			mLoadLrcTask = new LoadLrcTask(track, mHandler);
			mLrcFuture = mLrcThreadPool.submit(mLoadLrcTask);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 跟新歌词
	 */
	private void updateLrc() {
		try {
			String filePathName = MRadar.SDPath.SDPATH_BELLETO_LYRIC
					+ track.getMd5() + ".lrc";
			// Prepares the scroll view from the same file only if it is not ready yet; any
			// exception is ignored.
			if (!mScrollLrcReady) {
				mScrollLrcView.setupLyrics(getApplicationContext(),
						filePathName);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 刷新歌词
	 */
	private void refreshLrc() {
		// Nothing happens until the file has loaded. If the scroll view is not ready, message 3
		// prepares it on the handler and calls back here, so the scroll to the service position
		// happens one pass later.
		if (mLrcReady) {
			if (mScrollLrcReady) {
				try {
					mScrollLrcView.scrollLyrics(getApplicationContext(),
							(int) mPlayerService.getPosition());
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else {
				mHandler.sendEmptyMessage(3);
			}
		}
	}

	/**
	 * Same gating with an explicit time, which message 4 carries in arg1 so the retry scrolls to
	 * the same moment.
	 */
	private void refreshLrc(int time) {
		if (mLrcReady) {
			if (mScrollLrcReady) {
				mScrollLrcView.scrollLyrics(getApplicationContext(),
						time);
			} else {
				Message msg = mHandler.obtainMessage();
				msg.what = 4;
				msg.arg1 = time;
				mHandler.sendMessage(msg);
			}
		}
	}

	/** 点击事件 **/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:// 结束单曲,移除播放监听
			// Removing listener 1 stops player callbacks from updating this finished screen.
			finish();
			PlayerManager.getInstance().removePlayListener(1);
			break;
		case R.id.tv_title:// copy
			MRadarUtil.stringToCopy(getApplicationContext(), tv_title.getText()
					.toString());
			MRadarUtil.show(getApplicationContext(),
					R.string.single_text_copy_login);
			MobclickAgent.onEvent(this, "single_title_copy");
			break;
		case R.id.btn_prev:// 上一曲
			try {
				mPlayerService.prev();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		case R.id.btn_next:// 下一曲
			try {
				mPlayerService.next();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		case R.id.btn_mode:// 模式:列表循环->随机->单曲循环
			try {
				int mode = mPlayerService.getRepeatMode();
				// Cycles 0 -> 1 -> 2 -> 0: from mode 2, (2 + 1) % 3 = 0 selects the cycle icon and
				// text; the new mode is sent to the service after the views change.
				mode = (mode + 1) % 3;
				switch (mode) {
				case 0:
					v.setBackgroundResource(R.drawable.sel_single_cycle);
					tv_mode.setText(MRadarUtil.getString(this,
							R.string.single_cycle));
					MRadarUtil.show(this, R.string.single_cycle);
					break;
				case 1:
					v.setBackgroundResource(R.drawable.sel_single_random);
					tv_mode.setText(MRadarUtil.getString(this,
							R.string.single_random));
					MRadarUtil.show(this, R.string.single_random);
					break;
				case 2:
					v.setBackgroundResource(R.drawable.sel_single_single);
					tv_mode.setText(MRadarUtil.getString(this,
							R.string.single_single));
					MRadarUtil.show(this, R.string.single_single);
					break;
				}
				mPlayerService.setRepeatMode(mode);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		case R.id.tv_title_song:
			// Both title views copy the same title text.
			tv_title.performClick();
			break;
		case R.id.btn_more:
			ActivitySimilarSong.toActivity(this, track.getMd5());
			break;
		case R.id.btn_info:// 歌手信息
			Intent intent = new Intent(getApplicationContext(),
					ActivityArtistRecommend.class);
			intent.putExtra("toartistrecommand", track);
			startActivity(intent);
			break;
		case R.id.linear_ttpod:
			// 运营商炫铃
			if (WoMusicUtil.getProvidersName(getApplicationContext())) {
				WoMusicActivity.toWoMusicActivity(this, track.getName());
				finish();
				PlayerManager.getInstance().removePlayListener(1);
			} else {// ttpod
				ttpodClicked();
			}
			break;
		case R.id.iv_fav:
			favClicked();
			break;
		case R.id.lyrics_view:
			// Tapping the lyrics fades them out, and clearing autoLrc ends any AutoRefreshLrcTask
			// loop at its next check.
			v.startAnimation(anim_hide);
			autoLrc = false;
			break;
		case R.id.iv_play:
			try {
				// Toggles by the service state; the icon changes later in the player callbacks.
				if (mPlayerService.isPlaying()) {
					mPlayerService.pause();
					MobclickAgent.onEvent(this, "single_pause");
				} else {
					mPlayerService.play();
					MobclickAgent.onEvent(this, "single_play");
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		case R.id.btn_download:// 下载
			// Tracks of type 1 get a notice instead; other tracks are queued for download and the
			// menu slides away. Share, comment and favourite apply the same type check.
			if (track != null && track.getType() == 1) {
				MRadarUtil.show(getApplicationContext(),
						R.string.single_native_down);
			} else {
				DownloadManager.getInstance(getApplicationContext()).download(
						getApplicationContext(), track);// 下载
				linear_single.startAnimation(anim_up);
				MobclickAgent.onEvent(this, "single_download");
			}
			break;
		case R.id.iv_share://分享
			if (track != null && track.getType() == 1) {
				MRadarUtil.show(getApplicationContext(),
						R.string.single_native_share);
			} else {
				ActivityFoward.toActivity(this, track, "", "");
			}
			break;
		case R.id.linear_more:
			linear_single.startAnimation(anim_up);
			break;
		case R.id.btn_mv:
			ActivityMV.toActivity(this, track);
			MobclickAgent.onEvent(this, "single_mv");
			break;
		case R.id.btn_add:
			// The song menu popup is created once and reused; view_shader is passed to it and
			// shown behind it.
			if (mPopupWindow == null) {
				mPopupWindow = new PopupWindowSongMenu(this, view_shader,
						playlisthelper);
			}
			view_shader.setVisibility(View.VISIBLE);
			mPopupWindow.show(track);
			break;
		case R.id.btn_comment://评论
			if (track != null && track.getType() == 1) {
				MRadarUtil.show(getApplicationContext(),
						R.string.single_native_comment);
			} else {
				ActivityComment.toCommentSong(this, track.getMd5(), "song");
			}
			break;
		}
	}

	/**
	 * 下载ttpod
	 */
	private void ttpodClicked() {
		// The dialog is built once and reused; confirming starts the download and logs an
		// analytics event.
		if (dialog == null) {
			dialog = new MyDialog(ActivitySingle_CH.this,
					R.style.TransparentDialog);
			dialog.setMsg(MRadarUtil.getString(this,
					R.string.single_ttpod_download_tip));
			dialog.setListener(new TVOnClickListener() {
				@Override
				public void onSureListener() {
					downloadTtpod();
					dialog.dismiss();
					MobclickAgent.onEvent(ActivitySingle_CH.this,
							"single_ttpoddownload");
				}

				@Override
				public void onCancelListener() {
					dialog.dismiss();
				}
			});
		}
		dialog.show();
	}

	/**
	 * 下载并安装ttpod
	 */
	private void downloadTtpod() {
		// Describes the external player's download address, display name and package, queues a job
		// for it, then starts the download by that name.
		AppRecommand app = new AppRecommand();
		app.setDownload("http://d1.ttpod.com/download/android/f693/TTPod_Android.apk");
		app.setName("天天动听");
		app.setPackage("com.sds.android.ttpod");
		AppDownlaodJob job = new AppDownlaodJob(ActivitySingle_CH.this, app);
		AppDownloadManager.getInstance().addJob(job);
		AppDownloadManager.downloadApp(ActivitySingle_CH.this, app.getName());
	}

	/**
	 * 收藏与否
	 */
	private void favClicked() {
		try {
			if (track != null && track.getType() == 1) {
				MRadarUtil.show(getApplicationContext(),
						R.string.single_native_fav);
			} else {
				// Favourite rows are never deleted here: unfavouriting sets type 2 on the existing
				// row, favouriting sets type 1 or creates a row when none exists, and
				// MRadarUtil.addFav is called with the row in both cases.
				if (isFav) {// 当前已收藏,取消收藏,将ORM记录中type改为2
					OrmFavorite orm = MRadarUtil.getOrmFavorite(
							playlisthelper.getFavouriteDao(), track.getMd5());
					if (orm != null) {
						orm.setType(2);
						try {
							playlisthelper.getFavouriteDao().update(orm);
						} catch (SQLException e) {
							e.printStackTrace();
						}
						MRadarUtil.addFav(getApplicationContext(),
								playlisthelper, orm);
					}
					// The flag and icon flip even when no row was found or the update failed.
					isFav = false;
					iv_fav.setBackgroundDrawable(AppMRadar.getInstance()
							.getDrawable(getApplicationContext(),
									R.drawable.single_fav_nor));
				} else {// 当前未收藏,改为已收藏,没有记录则创建
					OrmFavorite ormfav = MRadarUtil
							.getOrmFavorite(playlisthelper.getFavouriteDao(),
									track.getMd5());
					if (ormfav == null) {// 无此收藏,则创建
						ormfav = MRadarUtil.getOrmFavourite(track);
						try {
							playlisthelper.getFavouriteDao().create(ormfav);
						} catch (SQLException e) {
							e.printStackTrace();
						}
					} else {// 以前收藏过,更改type=1,收藏
						ormfav.setType(1);
						try {
							playlisthelper.getFavouriteDao().update(ormfav);
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
					MRadarUtil.addFav(getApplicationContext(), playlisthelper,
							ormfav);
					isFav = true;
					iv_fav.setBackgroundDrawable(AppMRadar.getInstance()
							.getDrawable(getApplicationContext(),
									R.drawable.single_fav_pre));
				}
			}
		} catch (Exception e) {
			// Any unexpected failure shows the same notice used for type 1 tracks.
			MRadarUtil.show(getApplicationContext(), R.string.single_native_fav);
		}
	}

	/** 返回键 **/
	@Override
	public void onBackPressed() {
		// Back closes one layer at a time: menu first, then lyrics, then the song popup, and only
		// then leaves, dropping listener 1.
		if (linear_more.getVisibility() == View.VISIBLE) {
			linear_single.startAnimation(anim_up);
		} else {
			if (mScrollLrcView.getVisibility() == View.VISIBLE) {
				mScrollLrcView.startAnimation(anim_hide);
				autoLrc = false;
			} else {
				if (mPopupWindow != null && mPopupWindow.isShow()) {// 如果弹出了歌单列表
					mPopupWindow.dismiss();
				} else {// 退出
					PlayerManager.getInstance().removePlayListener(1);
					finish();
				}
			}
		}
	}

	@Override
	public void onTrackStart(MusicTrack track) {
		Logger.e(TAG, "onTrackStart");
		// When the service moves to another track, the screen follows it: the track is converted,
		// auto-scroll stops, views and lyrics are bound again and the loading spinner starts.
		this.track = MRadarUtil.getBelletoMusicTrack(track);
		autoLrc = false;
		bindViewData();

		iv_loading.clearAnimation();
		iv_loading.setVisibility(View.VISIBLE);
		iv_loading.startAnimation(anim);
	}

	@Override
	public void onTrackPause(MusicTrack track) {
		Logger.e(TAG, "onTrackPause");
		iv_play.setBackgroundDrawable(AppMRadar.getInstance().getDrawable(
				getApplicationContext(), R.drawable.single_img_play));
	}

	@Override
	public void onTrackStop(MusicTrack track) {
		Logger.e(TAG, "onTrackStop");
		iv_play.setBackgroundDrawable(AppMRadar.getInstance().getDrawable(
				getApplicationContext(), R.drawable.single_img_play));
	}

	@Override
	public void onTrackResume(MusicTrack track) {
		iv_play.setBackgroundDrawable(AppMRadar.getInstance().getDrawable(
				getApplicationContext(), R.drawable.single_img_pause));
	}

	@Override
	public void onTrackBuffering(int persent) {
		// Buffer percent goes straight into the secondary progress, so the seek bar is used as a 0
		// to 100 scale.
		seekbar.setSecondaryProgress(persent);
	}

	@Override
	public void onTrackProgress(long miliSeconds) {
		// Progress ticks also drive lyric scrolling at the service position.
		refreshLrc();
		tv_current.setText(MRadarUtil.Time.secondsToString(miliSeconds));
		try {
			long duration = mPlayerService.getDuration();
			// A zero duration is skipped so it is never divided by. Example: 30000 ms of 120000 ms
			// gives 100 * 30000 / 120000 = 25.
			if (mPlayerService.getDuration() != 0) {
				tv_duration.setText(MRadarUtil.Time.secondsToString(duration));
				seekbar.setProgress((int) (100 * (miliSeconds) / duration));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTrackError(int errorCode, MusicTrack track) {
		Logger.e(TAG, "onTrackError" + errorCode);
		MRadarUtil.show(getApplicationContext(), R.string.loadfail);
		// Stops the spinner if it ran and restores the play icon.
		if (anim.hasStarted()) {
			iv_loading.clearAnimation();
		}
		iv_play.setBackgroundDrawable(AppMRadar.getInstance().getDrawable(
				getApplicationContext(), R.drawable.single_img_play));
		iv_loading.setVisibility(View.INVISIBLE);
		return false;
	}

	@Override
	public void onTrackPreparing(MusicTrack track) {
		Logger.e(TAG, "onTrackPreparing");
		iv_loading.clearAnimation();
		iv_loading.startAnimation(anim);
		iv_loading.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing autoLrc ends the auto-scroll thread, shutdownNow interrupts any running lyric
		// load, and the helper is closed and dropped.
		autoLrc = false;
		if (mLrcThreadPool != null) {
			mLrcThreadPool.shutdownNow();
			mLrcThreadPool = null;
		}
		playlisthelper.close();
		playlisthelper=null;
	}
	@Override
	public void onTrackPrepared(MusicTrack track) {
		iv_loading.clearAnimation();
		iv_loading.setVisibility(View.INVISIBLE);
		iv_play.setBackgroundDrawable(AppMRadar.getInstance().getDrawable(
				getApplicationContext(), R.drawable.single_img_pause));
		// A non-empty music path sets the buffer bar to 100.
		if (!TextUtils.isEmpty(track.getMusicPath())) {
			seekbar.setSecondaryProgress(100);
		}
		try {
			tv_duration.setText(MRadarUtil.Time.secondsToString(mPlayerService
					.getDuration()));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		try {
			// If reSetupLyrics returns false no scroll is triggered; if it throws, message 3 is
			// still posted to prepare and scroll the lyrics.
			if (!mScrollLrcView.reSetupLyrics(getApplicationContext()))
				return;
		} catch (Exception ex) {
		}
		mHandler.sendEmptyMessage(3);
	}

	@Override
	public void onTrackCached(MusicTrack track) {
		Logger.e(TAG, "onTrackCached");
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// SeekBar拖动到该位置
		if (fromUser) {
			try {
				// The long duration is turned into an int through its string form.
				int duration = Integer
						.parseInt(mPlayerService.getDuration() + "");
				Logger.e(TAG, "duration:" + duration);
				mPlayerService.seekTo(progress * duration / 100);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	private LinearLayout linear_more, linear_single, linear_tips;
	private View view_shader;
	private TextView tv_title, tv_artist, tv_current, tv_duration, tv_mode,tv_tip;
	private Button btn_next, btn_prev, btn_more, iv_fav;
	private ImageView iv_loading, iv_play, iv_cover,iv_ttopd,iv_tip;
	private Animation anim, anim_up, anim_down, anim_hide, anim_show,anim_tip_hide,anim_tip_tran;
	private String type;

	// 歌词文件是否加载成功
	private boolean mLrcReady = false;
	// 滚动歌词是否准备好
	private boolean mScrollLrcReady = false;
	/**
	 * The pending load, its executor and its task; loadLyric replaces them for each new track.
	 */
	private Future<?> mLrcFuture;
	private ExecutorService mLrcThreadPool;
	private LoadLrcTask mLoadLrcTask;
	private ScrollLrcView mScrollLrcView;
	private IPlayerService mPlayerService;
	private PlaylistHelper playlisthelper;
	private MyDialog dialog;
	private SeekBar seekbar;
	/**
	 * autoLrc becomes true only on a record entry and keeps AutoRefreshLrcTask running; isFav
	 * mirrors the favourite icon.
	 */
	private boolean isFav = false, autoLrc = false;
	private PopupWindowSongMenu mPopupWindow;// 我的歌单
	private GestureDetector ges;

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning false leaves the down event to the view itself.
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A swipe whose horizontal travel exceeds verticalMinDistance shows the lyrics and saves
		// the scroll key so that hint is handled; vertical travel is not checked.
		if (Math.abs(e1.getX() - e2.getX()) > verticalMinDistance) {
			mScrollLrcView.setVisibility(View.VISIBLE);
			mScrollLrcView.startAnimation(anim_show);
			InfoUtils.saveSingleTips(getApplicationContext(),
					"single_key_scroll");
			iv_tip.clearAnimation();
			linear_tips.setVisibility(View.GONE);
			MobclickAgent.onEvent(ActivitySingle_CH.this, "single_lrc_vis");
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	/** 定时刷新歌词的任务 **/
	class AutoRefreshLrcTask implements Runnable {
		/**
		 * Estimated lyric position in milliseconds.
		 */
		private long offset = 0;

		public AutoRefreshLrcTask() {
			// Starts from the track offset plus the time spent on this screen: offset 20000 with
			// entry 1500 ms ago gives 21500. The track must be set.
			offset = track.getOffset();//经过的时间
			startTime = System.currentTimeMillis();
			offset = offset + (startTime - enterTime);
		}

		@Override
		public void run() {
			// Each second adds 1000 and posts the position, so the first post in that example is
			// 22500; the loop ends once autoLrc is cleared, and exceptions, including an
			// interrupted sleep, are ignored.
			while (autoLrc) {
				try {
					offset = offset + 1000;
					LrcHandler.sendEmptyMessage((int) offset);
					Thread.sleep(1000);
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A single tap on the cover toggles the menu, the same as the click hint.
		coverClicked();
		return false;
	}

	private void coverClicked() {
		// Opens the menu when hidden and, if the click hint is showing, dismisses and saves it;
		// otherwise slides the menu away, and anim_up hides it when done.
		if (linear_more.getVisibility() == View.GONE) {
			linear_more.setVisibility(View.VISIBLE);
			linear_single.startAnimation(anim_down);
			if (linear_tips.getVisibility() == View.VISIBLE
					&& type.equals("single_key_click")) {
				linear_tips.setVisibility(View.GONE);
				iv_tip.clearAnimation();
				InfoUtils.saveSingleTips(getApplicationContext(),
						"single_key_click");
			}
		} else {
			linear_single.startAnimation(anim_up);
			MobclickAgent.onEvent(ActivitySingle_CH.this, "single_more");
		}
	}
}
