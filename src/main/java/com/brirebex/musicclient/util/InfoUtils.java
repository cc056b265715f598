/*
 * Persists small client flags and counters in several private SharedPreferences files, so hints,
 * guides and dialogs are shown a limited number of times, and stores a few settings: upload
 * consent, auto-share mode, download path, a plaza number and widget skin. Each method opens its
 * file by name, reads an int, boolean or string with a default, and writes back with a synchronous
 * commit, so the class itself holds no state. Several unrelated keys share the SINGLE_TIP_KEY
 * file, so a key passed to saveSingleTips can land on any of them. getGuideType returns the key of
 * the next unseen guide or an empty string, and passing that key to saveGuideType marks it seen.
 */
package com.brirebex.musicclient.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.brirebex.musicclient.ActivityFeedback;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.orm.download.DownloadEntryHelper;

/**
 * 保存提示、引导等信息
 * 
 */
public class InfoUtils {

	// 引导提示的Key
	public static final String GUIDE_KEY = "guide_key";
	// 广场引导提示
	public static final String GUIDE_PLAZA = "guide_plaza";
	// 首页引导提示
	public static final String GUIDE_MAIN_RECORD = "guide_main_record";
	// 首页自动识别引导提示
	public static final String GUIDE_MAIN_AUTOMATIC = "guide_main_automatic";
	// 个人引导提示
	public static final String GUIDE_PERSONAL = "guide_personal";

	/**
	 * Values for the type argument of getGuideType; any other value makes it return an empty
	 * string.
	 */
	public static final int PLAZA = 0;
	public static final int MAIN = 2;
	public static final int PERSONAL = 3;

	// 广场数据的Key
	public static final String PLAZA_KEY = "plazakey";
	// 广场数据内容
	public static final String AGR_NUM_KEY = "agr_num_key";

	// 个人信息提示的Key
	public static final String PERSONAL_TIP_KEY = "personal_tip_key";
	// 个人信息提示的内容
	public static final String PERSONAL_NUM_KEY = "personal_num_key";

	// 登录信息提示
	public static final String LOGININFO_TIP_KEY = "logininfo_tip_key";
	/**
	 * Counter of login hints shown, kept in the LOGININFO_TIP_KEY file; saveLoginInfoTips stops
	 * raising it at 3.
	 */
	public static final String LOGININFO_NUM_KEY = "logininfo_num_key";

	// 单曲提示的Key
	public static final String SINGLE_TIP_KEY = "single_tip_key";

	// 单曲向左滑出歌词列表提示
	public static final String SINGLE_KEY_SCROLL = "single_key_scroll";

	// 单曲复制提示
	public static final String SINGLE_KEY_COPY_TIP = "single_key_copy_tip";

	// 单曲上传歌词提示
	public static final String SINGLE_KEY_SHARELRC_TIP = "single_key_sharelrc_tip";

	// 单曲好评引导
	public static final String SINGLE_KEY_GOODREPUATION = "single_key_goodrepuation";

	public static final String SINGLE_KEY_CLICK = "single_key_click";

	// 自动分享的各类情况
	public static final String SINGLE_SHAREAUTO = "single_shareauto";

	// 下载路径的Key
	public static final String DOWNLOAD_KEY = "download";

	// 下载路径的值
	public static final String DOWNLOAD_PATH_KEY = "download_path";

	// 上传是否同意的Key
	public static final String UPLOAD_KEY = "upload_key";

	// 插件状态
	static final String WIDGET_KEY = "widget";
	/**
	 * Key inside the WIDGET_KEY file; getWidgetSkin returns 1 when nothing has been stored here.
	 */
	public static final String WIDGET_STATUS = "status";

	/**
	 * 音乐列表提示信息
	 */
	public static String getSingleTips(Context context) {
		// Returns SINGLE_KEY_SCROLL while its stored count is below 1, and an empty string once
		// saveSingleTips has stored 1 under that key.
		SharedPreferences mSharedPreferences = context.getSharedPreferences(
				InfoUtils.SINGLE_TIP_KEY, Context.MODE_PRIVATE);
		int mMusicTip = mSharedPreferences.getInt(
				InfoUtils.SINGLE_KEY_SCROLL, 0);
		if (mMusicTip < 1) {
			return InfoUtils.SINGLE_KEY_SCROLL;
		} else {
			return "";
		}
	}

	/**
	 * tipKey is used as the key inside the single-tip file, so passing the value from getSingleTips
	 * marks that tip as shown.
	 */
	public static void saveSingleTips(Context context, String tipKey) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences(
				InfoUtils.SINGLE_TIP_KEY, Context.MODE_PRIVATE);
		Editor mEditor = mSharedPreferences.edit();
		// Always writes 1, so repeated calls leave the same value and the tip stays marked.
		mEditor.putInt(tipKey, 1);
		mEditor.commit();
	}

	/**
	 * 记录用户同意上传
	 */
	public static void saveUploadContact(Context context) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences(
				InfoUtils.SINGLE_TIP_KEY, Context.MODE_PRIVATE);
		Editor mEditor = mSharedPreferences.edit();
		// Shares the SINGLE_TIP_KEY file with the tip counters; isUploadContact reads this same
		// key.
		mEditor.putInt(InfoUtils.UPLOAD_KEY, 1);
		mEditor.commit();
	}

	/**
	 * 用户是否同意了上传
	 */
	public static boolean isUploadContact(Context context) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences(
				InfoUtils.SINGLE_TIP_KEY, Context.MODE_PRIVATE);
		int consent = mSharedPreferences.getInt(InfoUtils.UPLOAD_KEY, 0);
		// Only the exact value 1 counts as consent; a missing key reads as 0.
		return consent == 1 ? true : false;
	}

	/**
	 * 个人信息提示
	 */
	public static void savePersonalTips(Context context) {
		// Nothing is shown or counted while UserSession.uid is empty, so the one-time hint waits
		// for a logged-in session.
		if (!TextUtils.isEmpty(UserSession.uid)) {// 如果已经登录
			SharedPreferences mSharedPreferences = context
					.getSharedPreferences(InfoUtils.PERSONAL_TIP_KEY,
							Context.MODE_PRIVATE);
			int mTip = mSharedPreferences.getInt(InfoUtils.PERSONAL_NUM_KEY, 0);
			// The count goes from 0 to 1 on the first logged-in call, so the toast appears at most
			// once.
			if (mTip < 1) {// 如果还没提示过，就记录一下
				ToastUtil.show(context, R.string.personal_tips);
				Editor mEditor = mSharedPreferences.edit();
				mEditor.putInt(InfoUtils.PERSONAL_NUM_KEY, mTip + 1);
				mEditor.commit();
			}
		}
	}

	/**
	 * 单曲复制提示
	 */
	public static void saveSingleCopyTips(Context context) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences(
				InfoUtils.SINGLE_TIP_KEY, Context.MODE_PRIVATE);
		int mTip = mSharedPreferences.getInt(InfoUtils.SINGLE_KEY_COPY_TIP, 0);
		// The first three calls show the copy toast and raise the count 0→1→2→3; from the fourth
		// call on the count stays at 3 and the call goes to saveSingleLrcTip instead.
		if (mTip < 3) {// 如果次数少于3次，就记录一下
			ToastUtil.show(context, R.string.single_text_copy_loginfirst);
			Editor mEditor = mSharedPreferences.edit();
			mEditor.putInt(InfoUtils.SINGLE_KEY_COPY_TIP, mTip + 1);
			mEditor.commit();
		} else {
			saveSingleLrcTip(context);
		}
	}

	/**
	 * 上传歌词引导上传
	 */
	public static void saveSingleLrcTip(Context context) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences(
				InfoUtils.SINGLE_TIP_KEY, Context.MODE_PRIVATE);
		int mTip = mSharedPreferences.getInt(InfoUtils.SINGLE_KEY_SHARELRC_TIP,
				0);
		// The counter is written for stored values 0 through 5, so it stops growing at 6.
		if (mTip <= 5) {// 如果次数超过5次，就不提示
			Editor mEditor = mSharedPreferences.edit();
			mEditor.putInt(InfoUtils.SINGLE_KEY_SHARELRC_TIP, mTip + 1);
			mEditor.commit();
			// The toast shows only while the new count is below 5: stored values 0 to 3 give new
			// counts 1 to 4, so it appears on four calls, and the fifth and sixth calls only raise
			// the counter.
			if (mTip + 1 < 5) {
				ToastUtil.show(context, R.string.sharelrc_tip);
			}
		}
	}

	/**
	 * 好评引导
	 */
	public static void saveSingleGoodRepuation(final Activity context) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences(
				InfoUtils.SINGLE_TIP_KEY, Context.MODE_PRIVATE);
		final int mTip = mSharedPreferences.getInt(
				InfoUtils.SINGLE_KEY_GOODREPUATION, 0);
		// Same cap as saveSingleLrcTip: the counter is raised for stored values 0 to 5 and ends at
		// 6.
		if (mTip <= 5) {
			// 如果次数超过5次，就不提示
			Editor mEditor = mSharedPreferences.edit();
			mEditor.putInt(InfoUtils.SINGLE_KEY_GOODREPUATION, mTip + 1);
			mEditor.commit();
			// The dialog appears once, on the call that moves the count from 4 to 5.
			if (mTip + 1 == 5) {
				LayoutInflater mLayoutInflater = context.getLayoutInflater();
				final View mView = mLayoutInflater.inflate(
						R.layout.support_dialog, null);

				// The dialog is shown before the button listeners are attached; each listener
				// dismisses this same instance.
				final AlertDialog mAlertDialog = new AlertDialog.Builder(context)
						.setView(mView).show();

				Button mYesBt = (Button) mView.findViewById(R.id.support_now);
				mYesBt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						ToastUtil.goodReputation(context);
						mAlertDialog.dismiss();
					}
				});
				Button mNoBt = (Button) mView.findViewById(R.id.no_support);
				mNoBt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// This choice opens ActivityFeedback from the calling Activity, which,
						// with getLayoutInflater above, is why the method takes an Activity rather
						// than a Context.
						Intent mIntent = new Intent(context,
								ActivityFeedback.class);
						context.startActivity(mIntent);
						mAlertDialog.dismiss();
					}
				});
				Button mNoCancleBt = (Button) mView.findViewById(R.id.not_now);
				mNoCancleBt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mAlertDialog.dismiss();
					}
				});
			}
		}
	}

	/**
	 * 登录信息提示
	 */
	public static void saveLoginInfoTips(Context context) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences(
				InfoUtils.LOGININFO_TIP_KEY, Context.MODE_PRIVATE);
		int mTip = mSharedPreferences.getInt(InfoUtils.LOGININFO_NUM_KEY, 0);
		// Shows the login hint on the first three calls only; the count stops at 3.
		if (mTip < 3) {// 如果次数少于3次，就记录一下
			ToastUtil.show(context, R.string.logininfo_tips);
			Editor mEditor = mSharedPreferences.edit();
			mEditor.putInt(InfoUtils.LOGININFO_NUM_KEY, mTip + 1);
			mEditor.commit();
		}
	}

	/**
	 * 引导提示信息
	 */
	public static String getGuideType(Context context, int type) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences(
				InfoUtils.GUIDE_KEY, Context.MODE_PRIVATE);
		// Each case returns the key of the guide not yet marked by saveGuideType, or an empty
		// string once it has been.
		switch (type) {
		case PLAZA:
			return mSharedPreferences.getBoolean(InfoUtils.GUIDE_PLAZA, false) ? ""
					: InfoUtils.GUIDE_PLAZA;
		// The main screen has two guides in order: the record guide must be marked before the
		// automatic guide is returned.
		case MAIN:
			boolean hasRecord = mSharedPreferences.getBoolean(
					InfoUtils.GUIDE_MAIN_RECORD, false);
			if (!hasRecord) {
				return InfoUtils.GUIDE_MAIN_RECORD;
			}
			boolean hasAutomatic = mSharedPreferences.getBoolean(
					InfoUtils.GUIDE_MAIN_AUTOMATIC, false);
			return hasAutomatic ? "" : InfoUtils.GUIDE_MAIN_AUTOMATIC;
		case PERSONAL:
			return mSharedPreferences
					.getBoolean(InfoUtils.GUIDE_PERSONAL, false) ? ""
					: InfoUtils.GUIDE_PERSONAL;
		}
		return "";
	}

	/**
	 * 保存引导提示的类型
	 */
	public static void saveGuideType(Context context, String type) {
		// An empty type, as getGuideType returns when nothing is left to show, writes nothing.
		if (type == null || TextUtils.isEmpty(type)) {
			return;
		}
		SharedPreferences mSharedPreferences = context.getSharedPreferences(
				InfoUtils.GUIDE_KEY, Context.MODE_PRIVATE);
		Editor mEditor = mSharedPreferences.edit();
		mEditor.putBoolean(type, true);
		mEditor.commit();
	}

	/**
	 * 自动分享的各类情况
	 */
	public static void saveShareAuto(Context context, int type) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences(
				InfoUtils.SINGLE_TIP_KEY, Context.MODE_PRIVATE);
		Editor mEditor = mSharedPreferences.edit();
		// The int is stored as given with no range check; getShareAuto returns 0 until a value is
		// saved.
		mEditor.putInt(InfoUtils.SINGLE_SHAREAUTO, type);
		mEditor.commit();
	}

	/**
	 * 获取自动分享类型
	 */
	public static int getShareAuto(Context context) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences(
				InfoUtils.SINGLE_TIP_KEY, Context.MODE_PRIVATE);
		return mSharedPreferences.getInt(InfoUtils.SINGLE_SHAREAUTO, 0);
	}

	/**
	 * 保存下载路径
	 */
	public static void saveDownloadPath(Context context, String path) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences(
				InfoUtils.DOWNLOAD_KEY, Context.MODE_PRIVATE);
		Editor mEditor = mSharedPreferences.edit();
		mEditor.putString(InfoUtils.DOWNLOAD_PATH_KEY, path);
		// The path is committed before DownloadEntryHelper is closed and before
		// StoragePaths.musicDir is refreshed from the stored value.
		mEditor.commit();
		DownloadEntryHelper.closeHelper();
		// Reads the path back rather than assigning it; if path was null, putString removed the
		// key and musicDir keeps its previous value.
		StoragePaths.musicDir = mSharedPreferences.getString(InfoUtils.DOWNLOAD_PATH_KEY, StoragePaths.musicDir);
	}
	
	public static String getDownloadPath(Context context){
		SharedPreferences mSharedPreferences = context.getSharedPreferences(
				InfoUtils.DOWNLOAD_KEY, Context.MODE_PRIVATE);
		// Also refreshes the shared StoragePaths.musicDir, falling back to its current value when
		// no path was saved.
		StoragePaths.musicDir = mSharedPreferences.getString(InfoUtils.DOWNLOAD_PATH_KEY, StoragePaths.musicDir);
		return StoragePaths.musicDir;
	}

	/**
	 * 保存广场的数值
	 */
	public static void saveFlazaAgrNum(Context context, int agrnum) {
		// A null context is skipped silently; getPlazaType has no such check.
		if (context != null) {
			SharedPreferences mSharedPreferences = context
					.getSharedPreferences(InfoUtils.PLAZA_KEY,
							Context.MODE_PRIVATE);
			Editor mEditor = mSharedPreferences.edit();
			mEditor.putInt(InfoUtils.AGR_NUM_KEY, agrnum);
			mEditor.commit();
		}
	}

	/**
	 * 获取保存的广场数值
	 */
	public static int getPlazaType(Context context) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences(
				InfoUtils.PLAZA_KEY, Context.MODE_PRIVATE);
		// Returns the number saved by saveFlazaAgrNum, or 0 when none was saved.
		return mSharedPreferences.getInt(InfoUtils.AGR_NUM_KEY, 0);
	}

	public static void saveWidgetSkin(Context context, int status) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences(
				InfoUtils.WIDGET_KEY, Context.MODE_PRIVATE);
		Editor mEditor = mSharedPreferences.edit();
		mEditor.putInt(InfoUtils.WIDGET_STATUS, status);
		mEditor.commit();
	}

	public static int getWidgetSkin(Context context) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences(
				InfoUtils.WIDGET_KEY, Context.MODE_PRIVATE);
		// Defaults to 1, unlike the other readers here, which default to 0.
		return mSharedPreferences.getInt(InfoUtils.WIDGET_STATUS, 1);
	}
}
