/*
 * Builds the settings-style screen: a grid of fixed recommended apps, a pager of banners fetched
 * from the server, switch rows for vibration, network search and a sleep timer, and rows that open
 * other screens, clear the cache, sign out or check for updates. onCreate fills the data lists and
 * adapters. onCreateView inflates the layout once and wires views and listeners, and onClick
 * dispatches each tap by view id. Switch state lives in the static MOREKEY flags, which other code
 * can share. The sleep timer runs in SleepModeService, which reports its countdown back through a
 * receiver that is registered while the timer is on.
 */
package com.brirebex.musicclient;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.brirebex.musicclient.api.RankTop;
import com.brirebex.musicclient.downloadapp.AppDownloadManager;
import com.brirebex.musicclient.recommend.app.AppRecommand;
import com.brirebex.musicclient.recommend.app.AppRecommendAdapter;
import com.brirebex.musicclient.recommend.game.GameRecommendAdapter;
import com.brirebex.musicclient.record.BelletoJSON;
import com.brirebex.musicclient.services.SleepModeService;
import com.brirebex.musicclient.services.UpdateService;
import com.brirebex.musicclient.util.MRadar;
import com.brirebex.musicclient.util.MRadar.MOREKEY;
import com.brirebex.musicclient.util.MRadarRestClient;
import com.brirebex.musicclient.util.MRadarUtil;
import com.brirebex.musicclient.widget.MyDialog;
import com.brirebex.musicclient.widget.PopupWindowSleep;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMore extends Fragment implements View.OnClickListener {

	private ViewPager mGameViewPager;
	private AppRecommendAdapter mAppRecommendAdapter;
	/**
	 * Adapter for the banner pager. It is built over list_ranktop, so refilling that list and
	 * notifying the adapter updates the pager.
	 */
	private GameRecommendAdapter mGameAdapter;

	private GridView mGvAppRecommend;// 推荐的app
	/**
	 * Backing list of mAppRecommendAdapter. Its size also sets the grid's column count and total
	 * width in setGridview.
	 */
	private ArrayList<AppRecommand> mAppRecommends;

	private TextView mTvAccount;
	private TextView mTvAutoSearch;
	private TextView mTvVibrator;
	private TextView mTvSleepMode;
	private TextView mTvVote;
	private TextView mTvVersion;
	private TextView mTvGuide;
	private TextView mTvClearCache;
	private TextView mTvFeedback;
	private TextView mTvAbout;
	private TextView mTvExit;

	/**
	 * Inflated root, kept across onCreateView calls so the view hierarchy is built only once per
	 * fragment instance.
	 */
	private View layoutview;
	private PopupWindowSleep mPwSleep;
	/**
	 * Overlay shown while the sleep popup is open, and hidden again when the popup is dismissed.
	 */
	private View mMaskSleep;

	private ImageView mIvMoreGames;

	private ImageView iv_vibrator;
	private ImageView iv_audio_search;
	private ImageView iv_sleepmode;
	private TextView tv_time;

	/**
	 * Confirmation dialog shared by clear-cache and exit. Each tap replaces its message and
	 * listener before showing it.
	 */
	private MyDialog dialog;

	/**
	 * Created lazily in doclearFile and reused on later clears.
	 */
	private ProgressDialog progress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The three arrays are parallel: entry i of each goes into the i-th AppRecommand. The loop
		// is bounded by resId.length, so the other two arrays need at least as many entries.
		int resId[] = { R.drawable.app1, R.drawable.app2, R.drawable.app3,
				R.drawable.app4, };
		String recommendNames[] = new String[] { "哼唱点歌", "歌曲识别", "豌豆荚",
				"加速宝", };
		String recommendDownLoads[] = {
				"http://music.app-host.example/downloads/android/d_wechat.php",
				"http://music.app-host.example/downloads/android/d_tag.php",
				"http://dl.wandoujia.com/files/phoenix/latest/wandoujia-c37_sf.apk",
				"http://jiasu.partner-host.example/downloadApp/client.apk" };
		mAppRecommends = new ArrayList<AppRecommand>();
		for (int i = 0; i < resId.length; i++) {
			AppRecommand appRecommand = new AppRecommand();
			appRecommand.setName(recommendNames[i]);
			appRecommand.setDownload(recommendDownLoads[i]);
			appRecommand.setId(resId[i]);
			mAppRecommends.add(appRecommand);
		}

		mAppRecommendAdapter = new AppRecommendAdapter(getActivity(),
				mAppRecommends);

		int[] banners = { R.drawable.more_game_banner0,
				R.drawable.more_game_banner1 };
		// Starts empty. getBannerData refills this same list in place, and the adapter holds it,
		// so the list is created before the adapter and never replaced.
		list_ranktop = new ArrayList<RankTop>();
		mGameAdapter = new GameRecommendAdapter(getActivity(), list_ranktop);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The first call inflates and wires the layout. Later calls reuse it, first detaching it
		// from its old parent, because a view can have only one parent.
		if (layoutview == null) {
			layoutview = inflater.inflate(R.layout.fragment_more, container,
					false);
			// initView must run first: bindListener and setGridview use the views and popup it
			// assigns.
			initView(layoutview);
			bindListener();
			setGridview();
			mGvAppRecommend
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// The tap position indexes straight into mAppRecommends, which is also
							// the adapter's list. The entry's name is what gets passed to the
							// download manager.
							AppDownloadManager.downloadApp(getActivity(),
									mAppRecommends.get(position).getName());
						}
					});
		} else {
			ViewGroup parent = (ViewGroup) layoutview.getParent();
			if (parent != null) {
				parent.removeView(layoutview);
			}
		}
		// Runs on every view creation, but getBannerData returns at once after banners have
		// loaded.
		getBannerData();
		return layoutview;
	}

	private void initView(View root) {
		mGameViewPager = (ViewPager) root.findViewById(R.id.viewpager);
		// mGameAdapter already exists here, because onCreate runs before onCreateView.
		mGameViewPager.setAdapter(mGameAdapter);

		mTvAccount = (TextView) root.findViewById(R.id.account);
		mTvAutoSearch = (TextView) root.findViewById(R.id.auto_search);
		mTvVibrator = (TextView) root.findViewById(R.id.vibrator);
		mTvSleepMode = (TextView) root.findViewById(R.id.sleep_mode);
		mTvVote = (TextView) root.findViewById(R.id.vote);
		mTvVersion = (TextView) root.findViewById(R.id.version);
		mTvGuide = (TextView) root.findViewById(R.id.guide);
		mTvClearCache = (TextView) root.findViewById(R.id.clear_cache);
		mTvFeedback = (TextView) root.findViewById(R.id.feedback);
		mTvAbout = (TextView) root.findViewById(R.id.about);
		mTvExit = (TextView) root.findViewById(R.id.exit);

		mIvMoreGames = (ImageView) root.findViewById(R.id.more_game);
		tv_time = (TextView) root.findViewById(R.id.sleep_time);
		mGvAppRecommend = (GridView) root.findViewById(R.id.app_recommend);
		mMaskSleep = root.findViewById(R.id.sleep_mask);

		View inflate = LayoutInflater.from(getActivity()).inflate(
				R.layout.popupwindow_sleep, null);

		// The sleep popup is built once, along with the view, and reused for every open.
		mPwSleep = new PopupWindowSleep(inflate, getActivity());

		iv_audio_search = (ImageView) root.findViewById(R.id.iv_audio_search);
		iv_vibrator = (ImageView) root.findViewById(R.id.iv_vibrator);
		iv_sleepmode = (ImageView) root.findViewById(R.id.iv_sleepmode);
		// The sleep switch starts drawn off here, whatever MOREKEY.IS_SLEEP holds. openSleepMode
		// and the cancel branch in onClick redraw it later.
		iv_sleepmode.setImageDrawable(AppMRadar.getInstance().getDrawable(
				R.drawable.more_item_btn_off));

		// Both switches are drawn from the static flags that vibrator() and audio_search() flip.
		refreshViewVibrator(iv_vibrator, MOREKEY.IS_VIBRATOR);
		refreshViewVibrator(iv_audio_search, MOREKEY.IS_SERACH_3G);

	}

	/**
	 * Draws the on or off switch image for the given flag.
	 */
	private void refreshViewVibrator(ImageView view, boolean bool) {
		if (bool) {
			view.setImageDrawable(AppMRadar.getInstance().getDrawable(
					R.drawable.more_item_btn_on));
		} else {
			view.setImageDrawable(AppMRadar.getInstance().getDrawable(
					R.drawable.more_item_btn_off));
		}
	}

	private void setGridview() {
		mGvAppRecommend.setAdapter(mAppRecommendAdapter);
		int count = mAppRecommends.size();
		// 列表每一项的宽度
		int width = getResources().getDimensionPixelSize(
				R.dimen.more_app_recommend_item_width);
		// The grid is exactly count item widths wide, with count fixed-width columns, so every
		// entry sits in one row. For example, 4 apps at an item width of 80 px give a 320 px grid
		// with 4 columns.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width * count,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mGvAppRecommend.setLayoutParams(params);
		// 列表项居中对齐
		mGvAppRecommend.setGravity(Gravity.CENTER);
		// 设置每列的宽度
		mGvAppRecommend.setColumnWidth(width);
		// 不拉伸列宽
		mGvAppRecommend.setStretchMode(GridView.NO_STRETCH);
		mGvAppRecommend.setNumColumns(count);
	}

	// 顶部横幅数据
	private List<RankTop> list_ranktop;

	private void getBannerData() {
		// Skips the request once banners are loaded, so returning to the view does not fetch them
		// again. A failed load leaves the list empty, and the next onCreateView tries again.
		if (list_ranktop.size() > 0)
			return;
		RequestParams params = new RequestParams();
		params.add("lang", MRadarUtil.getCountry(getActivity()));
		params.add("location", "2");
		params.add("type", "android");
		MRadarRestClient.get("http://music.app-host.example/apptest/banner/get",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// The body is decoded with the platform default charset and parsed into
						// RankTop entries. These replace the list contents before the pager is
						// notified.
						String content = new String(responseBody);
						list_ranktop.clear();
						list_ranktop.addAll(BelletoJSON.getRankTop(content));
						mGameAdapter.notifyDataSetChanged();
					}

					// A failure leaves the pager showing whatever it already had.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}
				});
	}

	private void bindListener() {
		mTvAccount.setOnClickListener(this);
		mTvAutoSearch.setOnClickListener(this);
		mTvVibrator.setOnClickListener(this);
		mTvSleepMode.setOnClickListener(this);
		mTvVote.setOnClickListener(this);
		mTvVersion.setOnClickListener(this);
		mTvGuide.setOnClickListener(this);
		mTvClearCache.setOnClickListener(this);
		mTvFeedback.setOnClickListener(this);
		mTvAbout.setOnClickListener(this);
		mTvExit.setOnClickListener(this);
		mIvMoreGames.setOnClickListener(this);
		mMaskSleep.setOnClickListener(this);
		// Whichever way the popup closes, this hides the mask that onClick showed.
		mPwSleep.setOnDis(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mMaskSleep.setVisibility(View.INVISIBLE);
			}
		});
		
		// Only a confirmed time starts sleep mode. checkedID is not used, and cancelling changes
		// nothing.
		mPwSleep.setOnTimeSetListener(new PopupWindowSleep.OnTimeSetListener() {

            @Override
            public void onTimeSet(int checkedID, int time) {
                openSleepMode(time);
            }

            @Override
            public void onTimeSetCancel() {

            }
        });
	}

	/**
	 * Marks sleep mode on and asks SleepModeService to count down from time. It then registers the
	 * receiver for the service's progress broadcasts. The receiver is removed again by the cancel
	 * branch in onClick, by the receiver itself, or by onDestroy.
	 */
	private void openSleepMode(int time) {
		iv_sleepmode.setImageDrawable(AppMRadar.getInstance().getDrawable(
				R.drawable.more_item_btn_on));
		MOREKEY.IS_SLEEP = true;
		Intent intent = new Intent(getActivity(), SleepModeService.class);
		intent.setAction("action_start_sleepmode");
		intent.putExtra("sleep_time", time);
		getActivity().startService(intent);
		getActivity().registerReceiver(SleepModeReceiver,
				new IntentFilter("sleep_mode_broadcast"));
	}

	/**
	 * Shows each countdown value from the service in tv_time, formatted as a time string, and
	 * makes the label visible.
	 */
	BroadcastReceiver SleepModeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("sleep_mode_broadcast")) {
				int curTime = intent.getIntExtra("curTime", 0);
				// When the reported value is 1000, the receiver unregisters itself. The exception
				// is swallowed because unregistering a receiver that is already removed throws.
				if (curTime == 1000) {
					try {
						getActivity().unregisterReceiver(this);
					} catch (Exception e) {

					}
				}
				tv_time.setText(MRadarUtil.Time.secondsToString(curTime));
				tv_time.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Dispatches on the tapped view's id. Ids not listed, including the sleep mask, fall
		// through to default and do nothing.
		switch (v.getId()) {
		case R.id.version:
			checkVersion();
			MobclickAgent.onEvent(getActivity(), "more_checkversion");
			break;
		case R.id.more_game:
			startRecommendAppList();
			break;
		case R.id.account:
			startAccount();
			break;
		case R.id.auto_search:
			audio_search();
			break;
		case R.id.vibrator:
			vibrator();
			break;
		case R.id.sleep_mode:
			// Taps are ignored while the popup is showing. If sleep mode is running, a tap cancels
			// it: the service is told to stop, the receiver is removed (an error is ignored if it
			// is already gone), and the flag, label and icon are reset. Otherwise the time-picking
			// popup opens over the mask.
			if (!mPwSleep.isShowing()) {
				if (MOREKEY.IS_SLEEP) {
					Intent intent = new Intent(getActivity(),
							SleepModeService.class);
					intent.setAction("action_cancel_sleepmode");
					getActivity().startService(intent);
					try {
						getActivity().unregisterReceiver(SleepModeReceiver);
					} catch (Exception e) {

					}
					MOREKEY.IS_SLEEP = false;
					tv_time.setText("00:00");
					iv_sleepmode.setImageDrawable(AppMRadar.getInstance()
							.getDrawable(R.drawable.more_item_btn_off));
					tv_time.setVisibility(View.GONE);
				} else {
					mPwSleep.show(layoutview);
					mMaskSleep.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.clear_cache:
			// The dialog is created once and shared with exit. Setting the message and listener on
			// every tap makes it show the right text and action.
			if (dialog == null) {
				dialog = new MyDialog(getActivity(), R.style.TransparentDialog);
			}
			dialog.setMsg(MRadarUtil.getString(getActivity(),
					R.string.more_clearcache_msg));
			dialog.setListener(new MyDialog.TVOnClickListener() {

				@Override
				public void onSureListener() {
					// doclearFile only starts a background delete and shows its own progress
					// dialog, so this dialog can close at once.
					doclearFile();
					dialog.dismiss();
					MobclickAgent.onEvent(getActivity(),
							"more_clearcache");
				}

				@Override
				public void onCancelListener() {
					dialog.dismiss();
				}
			});
			dialog.show();
			break;
		case R.id.vote:
			goodReputation();
			break;
		case R.id.feedback:
			startFeedback();
			break;
		case R.id.about:
			startAbout();
			break;
		case R.id.guide:
			Intent i = new Intent(getActivity(), ActivityHelp.class);
			startActivity(i);
			break;
		case R.id.exit:
			if (dialog == null) {
				dialog = new MyDialog(getActivity(), R.style.TransparentDialog);
			}
			dialog.setMsg(MRadarUtil.getString(getActivity(),
					R.string.more_exit_msg));
			dialog.setListener(new MyDialog.TVOnClickListener() {

				@Override
				public void onSureListener() {
					// Sign-out clears the stored login data and the personal timestamp before
					// opening the login screen.
					MRadarUtil.LoginUtil.clearLoginInfo(getActivity());
					MRadarUtil.clearPersonalLastTime(getActivity());
					ActivityLogin.toActivity(getActivity());
					dialog.dismiss();
					MobclickAgent.onEvent(getActivity(), "more_exit");
				}

				@Override
				public void onCancelListener() {
					dialog.dismiss();
				}
			});
			dialog.show();
			break;

		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		try {
			// The receiver is registered only while sleep mode runs, so unregistering here may
			// throw; the exception is ignored.
			getActivity().unregisterReceiver(SleepModeReceiver);
		} catch (Exception e) {

		}
		super.onDestroy();
	}

	/**
	 * Deletes a plain file, or deletes a directory depth-first: children first, then the directory
	 * itself, because a non-empty directory cannot be deleted. A null listFiles result, returned
	 * on an I/O error, is treated like an empty directory. Failed deletes are not reported.
	 */
	private void delete(File file2) {
		if (file2.isFile()) {
			file2.delete();
		}else if (file2.isDirectory()) {  
            File[] childFiles = file2.listFiles();  
            if (childFiles == null || childFiles.length == 0) {  
            	file2.delete();
                return;  
            }  
  
            for (int i = 0; i < childFiles.length; i++) {  
                delete(childFiles[i]);  
            }  
            file2.delete();
		}
	}

	/**
	 * Shows a progress dialog and deletes the app's root storage folder on a background thread. It
	 * then goes back to the UI thread to dismiss the dialog and show a success message.
	 */
	private void doclearFile() {
		if (progress == null) {
			progress = new ProgressDialog(getActivity());
			progress.setMessage(MRadarUtil.getString(getActivity(),
					R.string.loading_feedback));
		}
		progress.show();
		Thread thread = new Thread(new Runnable() {
			public void run() {
				// The root folder itself is removed too, not only its contents.
				File file2 = new File(MRadar.SDPath.SDPATH_ROOT_PATH_BELLETO);
				delete(file2);
				// Dialog and toast calls must run on the main thread, so the worker thread posts
				// them through runOnUiThread.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progress.dismiss();
						MRadarUtil.show(getActivity(), R.string.dosuccess);
					}
				});
			}
		});
		thread.start();
	}

	/**
	 * Saves the negated flag first, then flips the static flag, so the stored and in-memory values
	 * agree. Turning vibration on gives one vibration as feedback.
	 */
	private void vibrator() {
		MRadarUtil.saveMoreData(getActivity(), "audio_search",
				!MOREKEY.IS_VIBRATOR);
		MOREKEY.IS_VIBRATOR = !MOREKEY.IS_VIBRATOR;
		if (MOREKEY.IS_VIBRATOR) {
			MRadarUtil.vibrate(getActivity());
		}
		refreshViewVibrator(iv_vibrator, MOREKEY.IS_VIBRATOR);
	}

	private void audio_search() {
		// Same pattern as vibrator(): save the negated value, flip the static flag, then redraw
		// the switch.
		MRadarUtil.saveMoreData(getActivity(), "search_wifi",
				!MOREKEY.IS_SERACH_3G);
		MOREKEY.IS_SERACH_3G = !MOREKEY.IS_SERACH_3G;
		refreshViewVibrator(iv_audio_search, MOREKEY.IS_SERACH_3G);
	}

	/**
	 * 触发评论应用事件
	 */
	private void goodReputation() {
		// Opens the app's store page through a market URI. If no app can handle it, startActivity
		// throws and a failure message is shown.
		try {
			Uri uri = Uri
					.parse("market://details?id=com.brirebex.musicclient");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} catch (Exception e) {
			MRadarUtil.show(getActivity(), R.string.dofail);
		}
	}

	/**
	 * 触发账号绑定操作
	 */
	private void startAccount() {
		// Signed-out users are sent to the login screen; signed-in users go to account binding.
		if (!MRadarUtil.LoginUtil.isLogin()) {
			ActivityLogin.toActivity(getActivity());
		} else {
			Intent intent = new Intent(getActivity(), ActivityBindAccount.class);
			startActivity(intent);
		}
	}

	/**
	 * 启动推荐应用列表
	 */
	private void startRecommendAppList() {
		Intent intent = new Intent(getActivity(), ActivityAppList.class);
		startActivity(intent);
	}

	/**
	 * 触发版本升级检查
	 */
	private void checkVersion() {
		final ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getResources().getString(R.string.loading));
		// Cancelling the progress dialog, for example with back, aborts the requests tied to this
		// activity through MRadarRestClient.cancel.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				MRadarRestClient.cancel(getActivity());
			}
		});
		dialog.show();
		RequestParams params = new RequestParams();
		// Only the package named for the Play build sends the app parameter.
		if (getActivity().getPackageName().equals(
				"com.brirebex.musicclient.googleplay")) {
			params.add("app", "android_belleto_gp");
		}
		MRadarRestClient.get("http://music.app-host.example/appData/getVersion.php", params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						dialog.dismiss();
						// A plain "noupdate" body only closes the progress dialog. Any other body
						// is parsed as JSON with versionName, versionInfo and url fields.
						if (!"noupdate".equals(responseString)) {
							try {
								JSONObject json = new JSONObject(responseString);
								String versionUpdate = json
										.optString("versionName");
								String versionOldName;
								PackageInfo info = getActivity()
										.getPackageManager().getPackageInfo(
												getActivity()
														.getPackageName(), 0);
								versionOldName = info.versionName;
								// An update is offered only when the installed version compares
								// lower than the server's. An equal or newer version shows the
								// no-update dialog instead.
								if (SettingVersionCheckHandler.compareVersion(versionOldName, versionUpdate) < 0) {
									String versionInfo = json.optString(
											"versionInfo",
											getResources()
													.getString(
															R.string.more_version_have_update));
									String downloadurl = json.optString("url");
									// The intent is built now, but UpdateService starts only if
									// the user picks the update button.
									final Intent updateIntent = new Intent(
											getActivity(), UpdateService.class);
									updateIntent
											.putExtra(
													"app_name",
													getResources()
															.getString(
																	R.string.app_name));
									updateIntent.putExtra("downloadurl",
											downloadurl);
									new AlertDialog.Builder(getActivity())
											.setTitle(
													getResources()
															.getString(
																	R.string.more_version_find_update)
															+ versionUpdate)
											.setMessage(versionInfo)
											.setPositiveButton(
													getResources()
															.getString(
																	R.string.more_version_update),
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															getActivity()
																	.startService(
																			updateIntent);
														}
													})
											.setNegativeButton(
													getResources()
															.getString(
																	R.string.more_version_cancel),
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {

														}
													}).show();
								} else {
									new AlertDialog.Builder(getActivity())
											.setTitle(
													getResources()
															.getString(
																	R.string.more_version_tips))
											.setMessage(
													getResources()
															.getString(
																	R.string.more_version_no_update))
											.setPositiveButton(
													getResources().getString(
															R.string.sure),
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
														}
													}).show();
								}

							} catch (JSONException e) {
								// Bad JSON and a failed package lookup both end in the same
								// failure toast.
								e.printStackTrace();
								Toast.makeText(getActivity(),
										R.string.more_version_fail,
										Toast.LENGTH_SHORT).show();
							} catch (PackageManager.NameNotFoundException e) {
								Toast.makeText(getActivity(),
										R.string.more_version_fail,
										Toast.LENGTH_SHORT).show();
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// Network or HTTP failures close the progress dialog and show the failure
						// toast.
						dialog.dismiss();
						Toast.makeText(getActivity(),
								R.string.more_version_fail, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * 意见反馈
	 */
	private void startFeedback() {
		Intent intent = new Intent(getActivity(), ActivityFeedback.class);
		startActivity(intent);
	}

	/**
	 * 关于我们
	 */
	private void startAbout() {
		Intent intent = new Intent(getActivity(), ActivityAbout.class);
		startActivity(intent);
	}

	/**
	 * 服务器端推荐的应用
	 */
	private void updateAppRecommend() {
		// Replaces the fixed recommendations with the server's list and calls setGridview again,
		// because grid width and column count come from the list size. A failure keeps the current
		// list.
		MRadarRestClient.get("http://music.app-host.example/apptest/view/app_recommend", null,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						ArrayList<AppRecommand> list = AppDownloadManager
								.parseAppRecommand(responseString);

						mAppRecommends.clear();
						mAppRecommends.addAll(list);
						mAppRecommendAdapter.notifyDataSetChanged();
						setGridview();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {

					}
				});
	}
}
