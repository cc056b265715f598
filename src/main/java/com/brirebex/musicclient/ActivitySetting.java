/*
 * Runs the settings screen: it builds a fixed list of recommended apps, wires every row's clicks
 * to onClick, and keeps switch icons in step with the static flags in StateFlags, storing each
 * toggle through ToastUtil.putBoolean. Sleep mode is started or cancelled by sending action
 * intents to SleepModeService, and while it is on, a receiver for "sleep_mode_broadcast" is
 * registered. That receiver is dropped on cancel or in onDestroy. Cache size and cache clearing
 * are handed to AppMRadar.execute as runnables, and banners are requested on resume until the
 * banner list has items.
 */
package com.brirebex.musicclient;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.brirebex.musicclient.api.BannerItem;
import com.brirebex.musicclient.orm.history.HistoryHelper;
import com.brirebex.musicclient.recommend.app.AppDownloadInfo;
import com.brirebex.musicclient.recommend.app.RecommendGridAdapter;
import com.brirebex.musicclient.recommend.game.GameRecommendAdapter;
import com.brirebex.musicclient.services.SleepModeService;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.LoginManager;
import com.brirebex.musicclient.util.StateFlags;
import com.brirebex.musicclient.util.TimeUtils;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.util.UserSession;
import com.brirebex.musicclient.widget.ConfirmDialog;
import com.brirebex.musicclient.widget.SleepModePopup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActivitySetting extends ActivityBase implements View.OnClickListener {

	/**
	 * Made visible together with the sleep-mode popup, and it is also a click target handled by
	 * onClick.
	 */
	View sleepMask;
	private TextView accountText;
	private TextView autoSearchText;
	private TextView vibratorText;
	private TextView sleepModeText;
	private TextView voteText;
	private View versionView;
	private TextView guideText;
	private TextView clearCacheText;
	TextView cacheSizeText;
	private TextView feedbackText;
	private TextView aboutText;
	private TextView exitText;

	private ImageView audioSearchIcon;
	private ImageView vibratorIcon;
	private ImageView sleepModeIcon;
	TextView sleepTimeText;

	private HistoryHelper mHistoryHelper;
	private GridView appRecommendGrid;
	private RecommendGridAdapter appRecommendAdapter;
	GameRecommendAdapter gameAdapter;
	/**
	 * Non-null while registered. The cancel branch of onClick and onDestroy unregister it only
	 * when it is non-null, then set it to null so it is never unregistered twice.
	 */
	BroadcastReceiver sleepReceiver;
	ProgressDialog progressDialog;

	/**
	 * Built once in onCreate from four fixed entries. Its size also fixes the grid's column count
	 * and width.
	 */
	ArrayList<AppDownloadInfo> appRecommendList;
	List<BannerItem> bannerList;

	ConfirmDialog confirmDialog;

	/**
	 * Must run before bindListeners, because that method dereferences every view field assigned
	 * here and the sleepModePopup created here.
	 */
	private void initViews() {
		accountText = (TextView) this.findViewById(R.id.account);
		autoSearchText = (TextView) this.findViewById(R.id.auto_search);
		vibratorText = (TextView) this.findViewById(R.id.vibrator);
		sleepModeText = (TextView) this.findViewById(R.id.sleep_mode);
		voteText = (TextView) this.findViewById(R.id.vote);
		versionView = this.findViewById(R.id.version);
		((TextView) this.findViewById(R.id.version_tip)).setText(ToastUtil.getVersionName(this));
		guideText = (TextView) this.findViewById(R.id.guide);
		clearCacheText = (TextView) this.findViewById(R.id.clear_cache);
		cacheSizeText = (TextView) this.findViewById(R.id.cache_size);
		// Runs only after cacheSizeText is assigned on the line above, so the size task starts
		// with that view already found.
		calculateCacheSize();
		feedbackText = (TextView) this.findViewById(R.id.feedback);
		aboutText = (TextView) this.findViewById(R.id.about);
		exitText = (TextView) this.findViewById(R.id.exit);
		sleepTimeText = (TextView) this.findViewById(R.id.sleep_time);
		sleepModeIcon = (ImageView) this.findViewById(R.id.iv_sleepmode);
		// When sleep mode is still on from an earlier visit, the remaining time is shown again and
		// the receiver is registered again, so the row reflects the running timer.
		if (StateFlags.sleepModeOn) {
			sleepTimeText.setText(TimeUtils.formatDuration(SleepModeService.sleepTimeMillis));
			sleepTimeText.setVisibility(View.VISIBLE);
			ensureSleepReceiver();
			registerReceiver(sleepReceiver, new IntentFilter("sleep_mode_broadcast"));
			sleepModeIcon.setImageDrawable(AppMRadar.getInstance().getDrawable(R.drawable.more_item_btn_on));
		} else {
			sleepModeIcon.setImageDrawable(AppMRadar.getInstance().getDrawable(R.drawable.more_item_btn_off));
		}
		appRecommendGrid = (GridView) findViewById(R.id.app_recommend);

		sleepMask = findViewById(R.id.sleep_mask);

		LayoutInflater inflater = LayoutInflater.from(ActivitySetting.this);
		final View pupopup_sleep = inflater.inflate(R.layout.popupwindow_sleep, null);
		sleepModePopup = new SleepModePopup(pupopup_sleep, ActivitySetting.this);
		audioSearchIcon = (ImageView) this.findViewById(R.id.iv_audio_search);
		vibratorIcon = (ImageView) this.findViewById(R.id.iv_vibrator);
		// The pairing is fixed here and in both toggle methods: vibratorIcon mirrors
		// audioSearchEnabled and audioSearchIcon mirrors wifiSearchEnabled.
		setToggleIcon(vibratorIcon, StateFlags.audioSearchEnabled);
		setToggleIcon(audioSearchIcon, StateFlags.wifiSearchEnabled);
	}

	private void setToggleIcon(ImageView icon, boolean state) {
		if (state) {
			icon.setImageDrawable(AppMRadar.getInstance().getDrawable(R.drawable.more_item_btn_on));
		} else {
			icon.setImageDrawable(AppMRadar.getInstance().getDrawable(R.drawable.more_item_btn_off));
		}
	}

	// files directly inside a "Music" folder are kept
	void deleteRecursively(File file) {
		if (file.isFile()) {
			if (!file.getParentFile().getName().equalsIgnoreCase("Music")) {
				file.delete();
			}
			return;
		}
		if (file.isDirectory()) {
			File list[] = file.listFiles();
			// listFiles gives null when the directory cannot be read. An empty or unreadable
			// directory is deleted directly, without recursing.
			if (list == null || list.length == 0) {
				file.delete();
				return;
			}
			for (File inner : list) {
				deleteRecursively(inner);
			}
			file.delete();
		}
	}

	/**
	 * Running total written by accumulateFileSize. calculateCacheSize resets it to zero before
	 * each new count.
	 */
	long cacheSize = 0;
	private SleepModePopup sleepModePopup;

	// files directly inside a "Music" folder are not counted
	void accumulateFileSize(File file) {
		if (file.isFile()) {
			if (!file.getParentFile().getName().equalsIgnoreCase("Music")) {
				cacheSize += file.length();
			}
			return;
		}
		// No isDirectory check is made here. For a path that is neither a file nor a readable
		// directory, listFiles returns null and nothing is added.
		File list[] = file.listFiles();
		if (list == null) {
			return;
		}
		for (File inner : list) {
			accumulateFileSize(inner);
		}
		return;
	}

	/**
	 * Sets the flag before starting the service and registers the receiver afterwards. The minute
	 * count goes to the service as the "sleep_time" extra.
	 */
	final void startSleepMode(int minute) {
		sleepModeIcon.setImageDrawable(AppMRadar.getInstance().getDrawable(R.drawable.more_item_btn_on));
		StateFlags.sleepModeOn = true;
		Intent intent = new Intent(ActivitySetting.this, SleepModeService.class);
		intent.setAction("action_start_sleepmode");
		intent.putExtra("sleep_time", minute);
		startService(intent);
		ensureSleepReceiver();
		registerReceiver(sleepReceiver, new IntentFilter("sleep_mode_broadcast"));

	}

	final void calculateCacheSize() {
		// Reset first, so a repeated count does not add onto the previous total.
		cacheSize = 0;
		AppMRadar.getInstance().execute(new SettingCacheSizeRunnable(this));
	}

	/**
	 * Lays the grid out as a single row: one column per app, with the grid as wide as all the
	 * columns together. For 4 apps at 80px it is 320px wide with 4 columns, and NO_STRETCH keeps
	 * each column at exactly 80px.
	 */
	private void setupAppRecommendGrid() {
		appRecommendGrid.setAdapter(appRecommendAdapter);
		int count = appRecommendList.size();
		int width = getResources().getDimensionPixelSize(R.dimen.more_app_recommend_item_width);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width * count,
				LinearLayout.LayoutParams.MATCH_PARENT);
		appRecommendGrid.setLayoutParams(params);
		appRecommendGrid.setGravity(Gravity.CENTER);
		appRecommendGrid.setColumnWidth(width);
		appRecommendGrid.setStretchMode(GridView.NO_STRETCH);
		appRecommendGrid.setNumColumns(count);
	}

	private void loadBanners() {
		// Any banner already loaded skips the request. While the list stays empty, every onResume
		// sends another request.
		if(bannerList.size() > 0){
			return;
		}
		RequestParams params = new RequestParams();
		params.put("lang", ToastUtil.getLanguage(this));
		params.put("location", "2");
		params.put("type", "android");
		HttpHelper.request("http://music.vendor.example/apptest/v2.php/banner/get", params,
				new SettingBannerHandler(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		setTitle(R.string.setting_title);
		showBackButton();

		// The three arrays are parallel and indexed together. The loop runs to icons.length, so
		// all three need the same length.
		int icons[] = { R.drawable.app1, R.drawable.app2, R.drawable.app3, R.drawable.app4 };
		String texts[] = { "哼唱点歌", "歌曲识别", "豌豆荚", "加速宝" };
		String downloadUrls[] = { "http://music.vendor.example/downloads/android/d_wechat.php",
				"http://music.vendor.example/downloads/android/d_tag.php",
				"http://dl.wandoujia.com/files/phoenix/latest/wandoujia-c37_sf.apk",
				"http://jiasu.flashapp.cn/downloadApp/belleto.apk" };
		appRecommendList = new ArrayList<AppDownloadInfo>();
		for (int i = 0; i < icons.length; i++) {
			AppDownloadInfo info = new AppDownloadInfo();
			info.setName(texts[i]);
			info.setDownloadUrl(downloadUrls[i]);
			info.setIcon(icons[i]);
			appRecommendList.add(info);
		}
		appRecommendAdapter = new RecommendGridAdapter(this, appRecommendList);
		// The banner list exists before the adapter that is given it and before onResume reads its
		// size in loadBanners.
		bannerList = new ArrayList<BannerItem>();
		gameAdapter = new GameRecommendAdapter(this, bannerList);
		// Order matters: initViews finds the views and creates the popup, bindListeners attaches
		// to them, and setupAppRecommendGrid needs both the grid and the filled app list.
		initViews();
		bindListeners();
		setupAppRecommendGrid();
		appRecommendGrid.setOnItemClickListener(new SettingItemClickListener(this));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.mHistoryHelper != null) {
			this.mHistoryHelper.close();
			this.mHistoryHelper = null;
		}
		if (sleepReceiver != null) {
			// Releases the registration made in initViews or startSleepMode.
			unregisterReceiver(sleepReceiver);
			sleepReceiver = null;
		}
	}

	private void ensureSleepReceiver() {
		// Reuses one receiver instance, so repeated registrations share it and a single unregister
		// clears it.
		if (sleepReceiver == null) {
			sleepReceiver = new SleepModeReceiver(this);
		}
	}

	private void bindListeners() {
		accountText.setOnClickListener(this);
		autoSearchText.setOnClickListener(this);
		vibratorText.setOnClickListener(this);
		sleepModeText.setOnClickListener(this);
		voteText.setOnClickListener(this);
		versionView.setOnClickListener(this);
		guideText.setOnClickListener(this);
		clearCacheText.setOnClickListener(this);
		feedbackText.setOnClickListener(this);
		aboutText.setOnClickListener(this);
		exitText.setOnClickListener(this);
		sleepMask.setOnClickListener(this);
		sleepModePopup.setOnDismissListener(new SettingPopupDismissListener(this));
		sleepModePopup.setCallback(new SettingCallbackAdapter(this));
	}

	final void clearCache() {
		// The dialog is created once and reused. It is shown before the clearing task is handed
		// off.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(ToastUtil.getString(this, R.string.loading_feedback));
		}
		progressDialog.show();
		AppMRadar.getInstance().execute(new ClearCacheRunnable(this));
	};

	private void toggleAudioSearch() {
		// The inverted value is stored first and the in-memory flag is then flipped to match, so
		// the stored value and the flag agree.
		ToastUtil.putBoolean(this, "audio_search", !StateFlags.audioSearchEnabled);
		StateFlags.audioSearchEnabled = !StateFlags.audioSearchEnabled;
		// Vibrates only when the option has just been turned on.
		if (StateFlags.audioSearchEnabled) {
			ToastUtil.vibrate(this);
		}
		setToggleIcon(vibratorIcon, StateFlags.audioSearchEnabled);
	}

	private void toggleWifiSearch() {
		ToastUtil.putBoolean(this, "search_wifi", !StateFlags.wifiSearchEnabled);
		StateFlags.wifiSearchEnabled = !StateFlags.wifiSearchEnabled;
		setToggleIcon(audioSearchIcon, StateFlags.wifiSearchEnabled);
	}

	private void openMarket() {
		ToastUtil.goodReputation(this);
	};

	private void openAccount() {
		// Users who are not logged in go to the login screen; logged-in users go to account
		// binding.
		if (!LoginManager.isLoggedIn()) {
			ActivityLogin.start(this);
		} else {
			startActivity(new Intent(this, ActivityBindAccount.class));
		}
	};

	private void checkVersion() {
		// A new dialog is made for each check and passed to the response handler along with this
		// activity.
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(this.getResources().getString(R.string.loading));
		pd.setOnCancelListener(new SettingCancelListener(this));
		pd.show();
		RequestParams params = new RequestParams();
		// The "app" parameter is sent only under the googleplay package name; otherwise the
		// request goes out with no parameters.
		if (getPackageName().equals("com.brirebex.musicclient.googleplay")) {
			params.put("app", "android_belleto_gp");
		}
		HttpHelper.request("http://music.vendor.example/appData/getVersion.php", params,
				new SettingVersionCheckHandler(this, pd));
	}

	private void openFeedback() {
		startActivity(new Intent(this, ActivityFeedBackNew.class));
	};

	private void openAbout() {
		startActivity(new Intent(this, ActivityAbout.class));
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.version: {
			checkVersion();
			MobclickAgent.onEvent(this, "more_checkversion");
		}
			break;
		case R.id.account:
			openAccount();
			break;
		case R.id.auto_search:
			toggleWifiSearch();
			break;
		case R.id.vibrator:
			toggleAudioSearch();
			break;
		case R.id.sleep_mode:
			// Taps are ignored while the popup is showing. Otherwise a tap cancels a running
			// timer, or opens the popup to pick one.
			if (!sleepModePopup.isShowing()) {
				if (StateFlags.sleepModeOn) {
					Intent cancelIntent = new Intent(ActivitySetting.this, SleepModeService.class);
					cancelIntent.setAction("action_cancel_sleepmode");
					// The receiver is unregistered before the cancel intent goes out, and the row
					// is then reset to "00:00" and hidden.
					if (sleepReceiver != null) {
						unregisterReceiver(sleepReceiver);
						sleepReceiver = null;
					}
					startService(cancelIntent);
					StateFlags.sleepModeOn = false;
					sleepTimeText.setText("00:00");
					sleepModeIcon.setImageDrawable(AppMRadar.getInstance().getDrawable(R.drawable.more_item_btn_off));
					sleepTimeText.setVisibility(View.GONE);
				} else {
					// The popup is reset before it is shown, and the mask is shown alongside it.
					sleepModePopup.reset();
					sleepModePopup.show(getWindow().getDecorView());
					sleepMask.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.clear_cache: {
			// The same ConfirmDialog is shared with the exit row. Its message and listener are
			// replaced on each open, so confirming runs whichever action opened it.
			if (confirmDialog == null) {
				confirmDialog = new ConfirmDialog(this, R.style.TransparentDialog);
			}
			confirmDialog.setMessage(ToastUtil.getString(this, R.string.more_clearcache_msg));
			confirmDialog.setOnConfirmListener(new ClearCacheListener(this));
			confirmDialog.show();
		}
			break;
		case R.id.vote:
			openMarket();
			break;
		case R.id.feedback:
			openFeedback();
			break;
		case R.id.about:
			openAbout();
			break;
		case R.id.guide:
			startActivity(new Intent(this, ActivityHelp.class));
			break;
		case R.id.exit:
			if (confirmDialog == null) {
				confirmDialog = new ConfirmDialog(this, R.style.TransparentDialog);
			}
			confirmDialog.setMessage(ToastUtil.getString(this, R.string.more_exit_msg));
			confirmDialog.setOnConfirmListener(new ExitAppListener(this));
			confirmDialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		loadBanners();
		// Checked on every resume, so the exit row follows a login or logout made on another
		// screen. It is shown only when a user id is set.
		if (TextUtils.isEmpty(UserSession.userId)) {
			exitText.setVisibility(View.GONE);
		} else {
			exitText.setVisibility(View.VISIBLE);
		}
	}
}
