/*
 * Shows up to five match results for a recorded query as a swipeable pager with a matching grid,
 * lets the user replay the saved recording, and uploads it to a server along with the chosen
 * match. start packs the tracks, a history flag and a history id into the intent. onCreate sets
 * the layout and then initViews reads those extras back, builds one page per track and picks which
 * panels to show, depending on whether the recording file for historyId exists. The share button
 * either opens the share screen or calls submitHumming. The play button toggles an AudioPlayer
 * that is created on first use and released in onDestroy.
 */
package com.brirebex.musicclient;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.AppActivity;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.adapter.AdapterFuzzyPager;
import com.brirebex.musicclient.adapter.FuzzyAdapter;
import com.brirebex.musicclient.speexcache.AudioConfig;
import com.brirebex.musicclient.speexcache.AudioPlayer;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.util.AudioConverter;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.util.UserSession;

import org.apache.http.Header;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ActivityFuzzy extends ActivityBase implements View.OnClickListener {
	List<View> pageViews;
	private AudioPlayer player;
	ProgressDialog progressDialog;
	ViewPager viewPager;
	FuzzyAdapter gridAdapter;
	private LinearLayout rateLayout, gridLayout;
	private RelativeLayout recordLayout;
	TextView numText, similarText;
	ImageView leftArrow, rightArrow;
	private Animation alphaAnimation;
	private ImageView shareButton;
	/**
	 * Caps how many results are kept: 8 incoming tracks give 5 pages, while 3 give 3 pages.
	 */
	private static int maxTracks = 5;
	/**
	 * Holds the capped tracks in incoming order; tracks[0] is the one whose score is shown at
	 * start and whose md5 is logged and uploaded.
	 */
	BelletoMusicTrack[] tracks;
	int currentIndex;
	Handler progressHandler = new FuzzyProgressHandler(this);
	/**
	 * Picks the recording file through AudioConverter.getFilePath; it is 0 when the intent carries
	 * no "historyid" extra.
	 */
	private long historyId;
	private boolean fromHistory;
	private ViewGroup bannerView;
	private AdView adView;
	private SplashActivity splashActivity;

	/**
	 * The extra keys written here must match the ones initViews reads back: "tofuzzy",
	 * "isFromHistory" and "historyid".
	 */
	public static void start(final Context context, BelletoMusicTrack[] tracks, boolean fromHistory, long historyId) {
		Intent intent = new Intent(context, ActivityFuzzy.class);
		intent.putExtra("tofuzzy", tracks);
		intent.putExtra("isFromHistory", fromHistory);
		intent.putExtra("historyid", historyId);
		context.startActivity(intent);
	}

	/**
	 * Builds the banner and pins it to the bottom of bannerView, so bannerView must already be
	 * looked up, as initViews does just before calling this.
	 */
	private void setupAd() {
		AppActivity.setActionBarColorTheme(AppActivity.ActionBarColorTheme.ACTION_BAR_BLACK_THEME);
		AdSettings.setKey(new String[] { "baidu", "中 国 " });
		adView = new AdView(this, "YOUR_AD_PLACE_ID");
		adView.setListener(new AdViewListener() {
			public void onAdSwitch() {
			}

			public void onAdShow(JSONObject info) {
			}

			public void onAdReady(AdView adView) {
			}

			public void onAdFailed(String reason) {
			}

			public void onAdClick(JSONObject info) {
			}
		});
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bannerView.addView(adView, params);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initViews() {
		setTitle(R.string.title_fuzzy_new);
		showBackButton();
		bannerView = (ViewGroup) findViewById(R.id.banner_main);
		splashActivity = SplashActivity.getInstance();
		// The banner is only set up once the splash reports done; otherwise its container is
		// hidden and adView stays null.
		if (splashActivity.isSplashDone()) {
			setupAd();
		} else {
			bannerView.setVisibility(View.GONE);
		}
		historyId = getIntent().getLongExtra("historyid", 0);
		progressDialog = new ProgressDialog(this);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		final GridView gridView = (GridView) findViewById(R.id.gridview);
		fromHistory = getIntent().getBooleanExtra("isFromHistory", false);
		leftArrow = (ImageView) findViewById(R.id.iv_left);
		rightArrow = (ImageView) findViewById(R.id.iv_right);
		numText = (TextView) findViewById(R.id.tv_num);
		similarText = (TextView) findViewById(R.id.tv_similar_text);
		shareButton = (ImageView) findViewById(R.id.iv_share);
		shareButton.setOnClickListener(this);
		rateLayout = (LinearLayout) findViewById(R.id.linear_rate);
		recordLayout = (RelativeLayout) findViewById(R.id.rela_record);
		gridLayout = (LinearLayout) findViewById(R.id.linear_gridview);
		Parcelable[] trackObjects = getIntent().getParcelableArrayExtra("tofuzzy");
		pageViews = new ArrayList<View>();

		// 最多显示 maxTracks 首
		int trackCount = maxTracks;
		// Clamps trackCount to the number of parcelables received, so fewer than maxTracks results
		// never index past the array.
		if (trackCount > trackObjects.length) {
			trackCount = trackObjects.length;
		}
		tracks = new BelletoMusicTrack[trackCount];
		for (int i = 0; i < trackCount; i++) {

			tracks[i] = (BelletoMusicTrack) (trackObjects[i]);
			// Pages are added in track order, so pager position i, grid item i and tracks[i] all
			// refer to the same result; the grid click handler below relies on this.
			View pageView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_fuzzy_viewpager, null);
			pageViews.add(pageView);
		}
		// The score is a fraction turned into a whole percent by truncation, for example 0.879
		// becomes 87.
		int scorePercent = (int) (tracks[0].getScore() * 100);
		numText.setText(scorePercent + "");
		viewPager.setAdapter(new AdapterFuzzyPager(this, pageViews, tracks));
		// With at most five tracks, a limit of 4 keeps every page alive beside the current one.
		viewPager.setOffscreenPageLimit(4);
		gridAdapter = new FuzzyAdapter(getApplicationContext(), tracks);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				viewPager.setCurrentItem(position, true);
			}
		});
		viewPager.setOnPageChangeListener(new FuzzyPageChangeListener(this));
		alphaAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha_show);
		// fillAfter keeps the end state of the alpha animation, and its end listener then sets
		// both arrows to GONE.
		alphaAnimation.setFillAfter(true);
		alphaAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				leftArrow.setVisibility(View.GONE);
				rightArrow.setVisibility(View.GONE);
			}
		});
		// A saved recording shows the rate and record panels; without one, only the grid of
		// results is shown.
		File file = new File(AudioConverter.getFilePath(historyId));
		if (!file.exists()) {
			gridLayout.setVisibility(View.VISIBLE);
			rateLayout.setVisibility(View.GONE);
			recordLayout.setVisibility(View.GONE);
		} else {
			gridLayout.setVisibility(View.GONE);
			rateLayout.setVisibility(View.VISIBLE);
			recordLayout.setVisibility(View.VISIBLE);
		}
		// Message 1000 goes to handler right away and makes the arrows visible and fades them out
		// once.
		Message msg = new Message();
		msg.what = 1000;
		handler.sendMessageDelayed(msg, 0);
		progressHandler.sendEmptyMessage(1000);

		LogUtil.error(tag, "md5:" + tracks[0].getMd5());
	}

	/**
	 * This handler is also handed to AudioPlayer, so any message the player sends arrives here;
	 * every code other than 1000 is ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1000:
				if (leftArrow.getVisibility() == View.GONE) {
					leftArrow.setVisibility(View.VISIBLE);
				}
				if (rightArrow.getVisibility() == View.GONE) {
					rightArrow.setVisibility(View.VISIBLE);
				}
				leftArrow.startAnimation(alphaAnimation);
				rightArrow.startAnimation(alphaAnimation);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Without a logged-in user id this only opens the login screen and sends nothing. Otherwise it
	 * reads the saved PCM file, converts it and posts it as a stream, with the md5 of the top
	 * track and the score of the page now shown.
	 */
	private void submitHumming() {
		if (TextUtils.isEmpty(UserSession.userId)) {
			ActivityLogin.start(this);
		} else {
			byte[] pcmbuffer = ToastUtil.readFile(AudioConverter.getFilePath(historyId));
			byte[] ampbuffer = AudioConverter.convert(pcmbuffer);
			InputStream ins = new ByteArrayInputStream(ampbuffer);
			final RequestParams requestParams = new RequestParams();
			try {
				requestParams.put("data", ins);
				requestParams.put("uid", UserSession.userId);
				requestParams.put("md5sum", tracks[0].getMd5());
				requestParams.put("score",
						(int) (tracks[(viewPager.getCurrentItem())].getScore() * 100) + "");
				// Integer division by 16384, so 40000 bytes give 2 and any file under 16384 bytes
				// gives 0.
				int duration = pcmbuffer.length / 16384;
				LogUtil.error(tag, "duration:" + duration);
				requestParams.put("duration", duration + "");
				requestParams.put("share", "leida");
			} catch (Exception e) {
				e.printStackTrace();
			}
			requestParams.put("uid", UserSession.userId);
			// The dialog is shown before posting and is dismissed in both the failure and the
			// success callbacks.
			progressDialog.setMessage(ToastUtil.getString(this, R.string.fuzzy_loading));
			progressDialog.show();
			HttpHelper.post(
					"https://api.service.example/v4/humming",
					requestParams, new BaseJsonHttpResponseHandler<ModelRootFuzzy>(
							"gbk") {

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ModelRootFuzzy errorResponse) {
							progressDialog.dismiss();
							ToastUtil.showNetworkError(ActivityFuzzy.this);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ModelRootFuzzy response) {
							progressDialog.dismiss();
							// A null parsed body is reported as a network error, just like a
							// failed request.
							if (response == null) {
								ToastUtil.showNetworkError(ActivityFuzzy.this);
							} else {
								if (response.errno == 0) {
									// On success the humming is posted: the hummings of the song
									// are shown; on error status is shown to the user as the message.
									ActivityHumPlay.start(ActivityFuzzy.this, tracks[0]);
									finish();
								} else {
									ToastUtil.showToast(ActivityFuzzy.this, response.status);
								}

							}
						}

						@Override
						protected ModelRootFuzzy parseResponse(String rawJsonData, boolean isFailure) {
							return ModelRootFuzzy.parse(rawJsonData);
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_share:
			// When direct sharing applies, the share screen gets the track on the current page;
			// otherwise the recording is uploaded instead.
			if (ToastUtil.shouldShareDirectly(ActivityFuzzy.this)) {
				ActivityShareFuzzy.start(ActivityFuzzy.this, tracks[(viewPager.getCurrentItem())],
						historyId);
			} else {
				submitHumming();
			}
			break;
		case R.id.iv_play:
			// A player that exists and reports state 2 is paused; in every other case playback is
			// started or resumed.
			if (player != null && player.getState() == 2) {
				stopPlayer();
			} else {
				startPlayer();
			}
			break;
		}
	}

	private void startPlayer() {
		// The player is built, filled and prepared only once, so later taps only call play() and
		// continue from where pause left off.
		if (player == null) {
			player = new AudioPlayer(handler, createPlayerConfig());
			player.setData(ToastUtil.readFile(AudioConverter.getFilePath(historyId)));
			player.prepare();
		}
		player.play();
	}

	private void stopPlayer() {
		if (player != null) {
			player.pause();
		}
	}

	/**
	 * Describes the playback format for the saved recording: 8000 Hz, 16-bit PCM, channelConfig 2.
	 */
	public AudioConfig createPlayerConfig() {
		AudioConfig playerConfig = new AudioConfig();
		playerConfig.sampleRate = 8000;

		playerConfig.channelConfig = 2;
		playerConfig.audioFormat = AudioFormat.ENCODING_PCM_16BIT;
		return playerConfig;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fuzzy);
		initViews();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Exceptions from release are printed so that teardown of the activity still completes.
		if (player != null) {
			try {
				player.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
