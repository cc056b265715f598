package com.brirebex.musicclient;

import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AppActivity;
import com.baidu.mobads.AppActivity.ActionBarColorTheme;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.brirebex.musicclient.util.ApiConfig;
import com.brirebex.musicclient.util.DeviceUtils;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.MetaDataUtils;
import com.brirebex.musicclient.util.NetworkUtils;
import com.brirebex.musicclient.util.SkinPreferences;
import com.brirebex.musicclient.util.SplashAd;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.util.UserSession;
import com.brirebex.musicclient.msg.MsgManager;
import com.brirebex.musicclient.msg.MsgUpdateListener;
import com.brirebex.musicclient.orm.history.HistoryHelper;
import com.brirebex.musicclient.orm.social.SocialHelperAware;
import com.brirebex.musicclient.widget.CircleView;
import com.brirebex.musicclient.widget.FragmentTabHost;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Fragment 首页执行程序
 *
 */
public class ActivityMain extends FragmentActivity implements
		OnGestureListener, MsgUpdateListener {

	private static ActivityMain instance = null;
	HistoryHelper historyHelper;
	private LinearLayout[] tabLayouts;
	private ImageView[] tabIcons;
	private TextView[] tabLabels;
	private RelativeLayout guideLayout;
	private CircleView redDot;
	private AnimationDrawable homeAnimation;
	private FragmentManager fragmentManager;
	private FragmentTabHost tabHost;
	FrameLayout frame;
	long lastCheckTime = 0;
	boolean checking = false;
	private ImageView homeAnimView;
	private PageCallback listener;
	private FrameLayout frameMain;

	private SplashActivity splashActivity;

	private int[] frameIds = { R.id.frame_plaza, R.id.frame_map,
			R.id.frame_home, R.id.frame_msg, R.id.frame_personal };

	private int[] iconIds = { R.id.iv_plaza, R.id.iv_map, R.id.iv_home,
			R.id.iv_msg, R.id.iv_personal };

	private int[] textIds = { R.id.tv_plaza, R.id.tv_map, R.id.tv_home,
			R.id.tv_msg, R.id.tv_personal };

	private int[] normalIcons = { R.drawable.main_rb_share_nor,
			R.drawable.main_rb_map_nor, R.drawable.main_rb_home_nor,
			R.drawable.main_tohistory_new_nor, R.drawable.main_rb_person_nor };

	private int[] selectedIcons = { R.drawable.main_rb_share_pre,
			R.drawable.main_rb_map_pre, R.drawable.main_rb_home_pre,
			R.drawable.main_tohistory_new_pre, R.drawable.main_rb_person_pre };

	private String[] tabTags = { "PLAZA", "MAP", "MAIN", "MESSAGE", "PERSONAL" };

	private Class[] tabFragments = { FragmentPlazaMV.class,
			FragmentMvRank.class, FragmentMain.class, FragmentMessage.class,
			FragmentPersonal.class };
	private int currentTab = 0;
	private boolean pendingResume = false;
	public int lastTab = -1;

	private void setTabsClickable(boolean clickable) {
		for (LinearLayout tab : tabLayouts)
			tab.setClickable(clickable);
	}

	private ViewGroup bannerContainer;
	private AdView adView;

	private Fragment findFragmentByName(String name) {
		fragmentManager = getSupportFragmentManager();
		// The tab host adds each tab's fragment under its tab tag.
		List<Fragment> frags = new ArrayList<Fragment>();
		for (String tabTag : tabTags) {
			Fragment tabFragment = fragmentManager.findFragmentByTag(tabTag);
			if (tabFragment != null)
				frags.add(tabFragment);
		}
		for (Iterator<Fragment> iterator = frags.iterator(); iterator.hasNext();) {
			Fragment fragment = iterator.next();
			String fname = fragment.getClass().getSimpleName();
			if (frags.size() > 0 && fname.equals(name))
				return fragment;
		}

		return null;
	}

	public static ActivityMain getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		PushManager.startWork(getApplicationContext(),
				0, MetaDataUtils.getMetaValue(this, "api_key"));
		instance = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		initData();
		initViews();
	}

	private void initData() {

	}

	private void initViews() {
		bannerContainer = (ViewGroup) findViewById(R.id.banner_main);
		splashActivity = SplashActivity.getInstance();
		if (splashActivity.isSplashDone()) {
			initAd();
		} else {
			bannerContainer.setVisibility(View.GONE);
		}
		AppMRadar.getInstance().init();
		new SplashAd(this, false).load();
		Animation homeAnim = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.rote_main);
		homeAnim.setRepeatCount(Animation.INFINITE);
		homeAnim.setInterpolator(new LinearInterpolator());
		tabHost = (FragmentTabHost) this.findViewById(android.R.id.tabhost);
		tabHost.setup(this, this.getSupportFragmentManager(),
				android.R.id.tabcontent);

		tabHost.getTabWidget().setVisibility(View.GONE);
		for (int i = 0; i < tabTags.length; i++) {
			tabHost.addTab(
					tabHost.newTabSpec(tabTags[i]).setIndicator(tabTags[i]),
					tabFragments[i], null);
		}
		frame = (FrameLayout) findViewById(R.id.frame);
		frameMain = (FrameLayout) findViewById(R.id.frame_main);
		FrameLayout tabcontent = (FrameLayout) findViewById(android.R.id.tabcontent);
		LinearLayout.LayoutParams frameParams = (LinearLayout.LayoutParams) tabcontent
				.getLayoutParams();
		frameParams.bottomMargin = getResources().getDimensionPixelSize(
				R.dimen.main_fragment_bottom);
		tabcontent.setLayoutParams(frameParams);

		tabLayouts = new LinearLayout[frameIds.length];
		tabIcons = new ImageView[frameIds.length];
		tabLabels = new TextView[frameIds.length];

		for (int i = 0; i < frameIds.length; i++) {
			final LinearLayout tab = (LinearLayout) findViewById(frameIds[i]);
			ImageView icon = (ImageView) findViewById(iconIds[i]);
			TextView label = (TextView) findViewById(textIds[i]);
			final int tabId = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTab(tabId);
				}
			});
			icon.setBackgroundResource(normalIcons[i]);

			tabLayouts[i] = tab;
			tabIcons[i] = icon;
			tabLabels[i] = label;

		}

		homeAnimView = (ImageView) findViewById(R.id.iv_home_anim);
		homeAnimView.setImageResource(R.drawable.main_home_animlist);
		tabLayouts[0].performClick();
		redDot = (CircleView) findViewById(R.id.circle_red);

		ActivityBase.activities.add(this);

		fragmentManager = getSupportFragmentManager();
	}

	private void updateUnreadBadge() {
		long unreadCount = 0;
		long unreadNotices = 0;
		CircleView bg = (CircleView) findViewById(R.id.circle_red_new);
		SocialHelperAware social = new SocialHelperAware(this,
				UserSession.uid);
		try {
			unreadCount = social.getHelper(UserSession.uid)
					.getDaoMsg().queryBuilder().where()
					.eq("read", false).countOf();
			unreadNotices = social.getHelper(UserSession.uid)
					.getDaoNotice().queryBuilder().where()
					.eq("read", false).countOf();
		} catch (Exception e) {
			e.printStackTrace();
		}
		long count = (historyHelper != null) ? historyHelper.getUnreadNewCount()
				: 0L;
		if (count > 0 || unreadCount > 0 || unreadNotices > 0)
			bg.setVisibility(View.VISIBLE);
		else
			bg.setVisibility(View.GONE);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(1, Menu.FIRST + 2, 3,
				getResources().getString(R.string.exit));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case Menu.FIRST + 2:
			exitApp();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void exitApp() {
		ActivityBase.exitApp();
	}

	// 是否显示引导界面页
	public String showGuide(int whichPos) {
		int layoutId = 0;
		String tip = "";
		boolean bUpdateNewVersion = false;
		if (!bUpdateNewVersion) {
			return tip;
		} else {
			if (guideLayout != null) {
				frameMain.removeView(guideLayout);
				guideLayout = null;
			}
			tip = SkinPreferences.getGuideKey(ActivityMain.this,
					whichPos);
			if (TextUtils.isEmpty(tip))
				return "";
			if (tip.equals("guide_main_automatic")) {
				layoutId = R.layout.guide_main_auto;
			} else if (tip.equals("guide_main_record")) {
				layoutId = R.layout.guide_main_record;
			} else if (tip.equals("guide_plaza") || tip.equals("guide_personal")) {
				layoutId = R.layout.guide_plaza;
			}
			guideLayout = (RelativeLayout) View.inflate(ActivityMain.this,
					layoutId, null);
			final String guideKey = tip;
			guideLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dismissGuide(guideKey);
				}
			});
			frameMain.addView(guideLayout);
		}
		return tip;
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppMRadar.getInstance().setCurrentActivity(this);
		updateRedDot();
		updateUnreadBadge();
		MobclickAgent.onResume(this);
		MsgManager.addListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟
		MobclickAgent.onPause(this);
		MsgManager.removeListener(this);
		AppMRadar.getInstance().onAppPaused();
	}

	@Override
	public void onMsgUpdated() {
		updateUnreadBadge();
	}

	public void startTabAnimation(Animation animation, boolean cachePage) {
		animation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				setTabsClickable(true);
				if (cachePage) {
					frame.setVisibility(View.GONE);
				}
			}
		});
		if (cachePage) {
			setTabsClickable(false);
		} else
			setTabsClickable(true);
		frame.startAnimation(animation);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (listener != null && !listener.onBackKey())
				if (currentTab == 0) {
					moveTaskToBack(true);
					AppMRadar.getInstance().onAppPaused();
				} else {
					tabLayouts[0].performClick();
					currentTab = 0;
				}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	public void setListener(PageCallback listener) {
		this.listener = listener;
	}

	public void dismissGuide(String key) {
		if (guideLayout != null) {
			frameMain.removeView(guideLayout);
			guideLayout = null;
			SkinPreferences.setGuideShown(ActivityMain.this, key);
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (e1 != null && e2 != null && e1.getX() - e2.getX() > 40) {
			// 向左滑动
			if (Math.abs(velocityX) > 0) {
				if (listener != null) {
					listener.onSwipeLeft(null);
					frameMain.removeView(guideLayout);
					SkinPreferences.setGuideShown(ActivityMain.this,
							null);
				}
			}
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

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * 标签切换
	 *
	 */
	public void selectTab(int index) {
		if (currentTab == index && listener != null) {
			listener.onTabReselected();
		}
		lastTab = currentTab;
		if (index != 0) {
			FragmentPlazaMV plaza = (FragmentPlazaMV) findFragmentByName("FragmentPlazaMV");
			if (plaza != null) {
				plaza.setMode(0);
			}
		}
		switch (index) {
		case 0:
			MobclickAgent.onEvent(getApplicationContext(), "main_plaza");
			break;
		case 1:
			MobclickAgent.onEvent(getApplicationContext(), "main_map");
			break;
		case 2:
			MobclickAgent.onEvent(getApplicationContext(), "main");
			break;
		case 3:
			MobclickAgent.onEvent(getApplicationContext(), "main_message");
			break;
		case 4:
			MobclickAgent.onEvent(getApplicationContext(), "main_personal");
			break;
		default:
			break;
		}
		if (index == 2) {
			homeAnimView.setVisibility(View.VISIBLE);
			homeAnimation = (AnimationDrawable) homeAnimView.getDrawable();
			homeAnimation.start();
		} else if (homeAnimation != null) {
			homeAnimation.stop();
			homeAnimView.setVisibility(View.GONE);
			homeAnimation = null;
		}
		if (currentTab > -1) {
			tabIcons[currentTab].setBackgroundResource(normalIcons[currentTab]);
			tabLabels[currentTab].setTextColor(getResources().getColor(
					R.color.main_tv_color_nor));
		}
		tabIcons[index].setBackgroundResource(selectedIcons[index]);
		tabLabels[index].setTextColor(getResources().getColor(
				R.color.main_tv_color_pre));
		tabHost.setCurrentTabByTag(tabTags[index]);
		currentTab = index;
	}

	public void checkNewMessages() {
		if ((System.currentTimeMillis() - lastCheckTime) > 5 * 60 * 1000
				&& NetworkUtils.isConnected(this) && !checking) {
			checking = true;
			if (historyHelper == null)
				historyHelper = HistoryHelper.getHelper(this);
			int count = 0;
			try {
				count = (int) historyHelper.getDaoNews().countOf();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			long timeline_reply = 0;
			long timeline_notice = 0;
			if (count > 0) {
				Cursor repliesCursor = null;
				Cursor noticesCursor = null;
				try {
					String replies = historyHelper.getDaoNews().queryBuilder()
							.where().eq("type", 2).getStatement();
					String notices = historyHelper.getDaoNews().queryBuilder()
							.where().eq("type", 1).getStatement();
					repliesCursor = historyHelper
							.getWritableDatabase()
							.query("news", null, replies, null, null, null,
									"sort_key desc");
					noticesCursor = historyHelper
							.getWritableDatabase()
							.query("news", null, notices, null, null, null,
									"sort_key desc");
					if (repliesCursor.getCount() > 0) {
						repliesCursor.moveToFirst();
						timeline_reply = repliesCursor.getLong(repliesCursor
								.getColumnIndex("sort_key"));
					}
					if (noticesCursor.getCount() > 0) {
						noticesCursor.moveToFirst();
						timeline_notice = noticesCursor.getLong(noticesCursor
								.getColumnIndex("sort_key"));
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					return;
				} finally {
					if (repliesCursor != null)
						repliesCursor.close();
					if (noticesCursor != null)
						noticesCursor.close();
				}
			}
			RequestParams params = new RequestParams();
			params.add("timeline_reply",
					String.valueOf((int) (timeline_reply / 1000)));
			params.add("timeline_notice",
					String.valueOf((int) (timeline_notice / 1000)));
			params.add("uuid", DeviceUtils.getUuid(this));
			params.add("uid", UserSession.uid);
			params.add("lang", ToastUtil.getLanguage(this));
			HttpHelper.request(ApiConfig.checkNewsUrl, params,
					new CheckNewsResponseHandler(this));

		}
		updateRedDot();
	}

	public boolean updateRedDot() {
		boolean found = false;
		try {
			if (historyHelper == null)
				historyHelper = HistoryHelper.getHelper(this);
			long claimCount = historyHelper.getNewClaimCount();
			if (claimCount > 0) {
				redDot.setVisibility(View.VISIBLE);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		redDot.setVisibility(View.GONE);
		return found;
	}

	public void notifyPendingResume() {
		if (pendingResume && listener != null) {
			listener.onPendingResume();
			pendingResume = false;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		MsgManager.onActivityStarted(this);
	}

	@Override
	protected void onStop() {

		super.onStop();
		MsgManager.onActivityStopped();
	}

	/**
	 * 初始化广告
	 */
	private void initAd(){
		AppActivity.setActionBarColorTheme(ActionBarColorTheme.ACTION_BAR_BLACK_THEME);
		AdSettings.setKey(new String[]{"baidu", "中 国 "});
		adView = new AdView(this, "2083676");
		//设置广告监听器，可选
		adView.setListener(new BannerAdListener(this));
		//将adView添加到父控件中(注：该父控件不一定为您的根控件，只要该控件能通过addView能添加广告视图即可)
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bannerContainer.addView(adView, params);
	}
}
