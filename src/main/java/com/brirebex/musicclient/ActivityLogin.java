/*
 * Login screen that offers email and password login, or sign-in through a social platform chosen
 * by locale. The Chinese layout wires the Sina Weibo, QZone and Renren buttons; the other layout
 * wires Facebook, Twitter and the btn_whatsapp button, which opens a ShareDialog. A platform
 * button calls ShareSDK showUser with this activity as listener. onComplete then saves the
 * platform data through LoginManager, keeps a photo URL and hands off to a runnable on the UI
 * thread. login builds the POST for either path and passes the reply to LoginResponseHandler, and
 * onResume closes the screen once UserSession holds an ouid.
 */
package com.brirebex.musicclient;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.twitter.Twitter;

import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.util.DeviceUtils;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.LoginManager;
import com.brirebex.musicclient.util.ShareDialog;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.util.UserSession;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLogin extends ActivityBase implements View.OnClickListener, PlatformActionListener {
	private EditText accountEdit;
	private EditText passwordEdit;
	private TextView newPasswordView;

	/**
	 * Created in onCreate and nulled in onDestroy; showProgress and dismissProgress check for
	 * null, so a callback that arrives after destroy does nothing.
	 */
	ProgressDialog progressDialog;
	private TextView changePasswordView;

	private void initSnsButtons() {
		findViewById(R.id.btn_sina).setOnClickListener(this);
		findViewById(R.id.btn_qq).setOnClickListener(this);
		findViewById(R.id.btn_renren).setOnClickListener(this);
	}

	public static void start(Context context) {
		context.startActivity(new Intent(context, ActivityLogin.class));
	}

	/**
	 * Photo URL from the last social sign-in, written by onComplete and sent inside user_info by
	 * login(1).
	 */
	String photoUrl;

	/**
	 * Type 0 posts the typed email and password to the local-login path; type 1 posts ouid, from
	 * and a user_info JSON built from UserSession and photoUrl to the extra-login path.
	 */
	final void login(int type) {
		String url = "";
		RequestParams params = new RequestParams();
		// The device uuid is sent with both login types.
		params.add("uuid", DeviceUtils.getUuid(getApplicationContext()));
		switch (type) {
		case 0: {
			url = "http://music.example/apptest/v2.php/sns/login/local_login";
			// Both fields go through ToastUtil.encodeText before being sent.
			params.add("email", ToastUtil.encodeText(accountEdit.getText().toString()));
			params.add("passwd", ToastUtil.encodeText(passwordEdit.getText().toString()));
			break;
		}
		case 1: {
			url = "http://music.example/apptest/v2.php/sns/login/extra_login";
			params.add("ouid", UserSession.ouid);
			params.add("from", UserSession.from);
			// Profile fields travel as one JSON string parameter; idesc is always sent empty.
			JSONObject jsonUserInfo = new JSONObject();
			try {
				jsonUserInfo.put("photourl", photoUrl);
				jsonUserInfo.put("nickname", UserSession.nickname);
				jsonUserInfo.put("idesc", "");
				jsonUserInfo.put("sex", UserSession.sex);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.add("user_info", jsonUserInfo.toString());
			break;
		}
		}
		HttpHelper.post(url, params, new LoginResponseHandler(this));

	}

	private void initEnButtons() {
		findViewById(R.id.btn_facebook).setOnClickListener(this);
		findViewById(R.id.btn_twitter).setOnClickListener(this);
		findViewById(R.id.btn_whatsapp).setOnClickListener(this);
	}

	final void dismissProgress() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	final void showProgress() {
		if (progressDialog != null)
			progressDialog.show();
	}

	private void openRegister() {
		startActivity(new Intent(getApplicationContext(), ActivityRegister.class));
	}

	/**
	 * After the base work, this hook opens the register screen, the same result as tapping
	 * tv_new_password.
	 */
	@Override
	protected void onLoadData() {
		super.onLoadData();
		openRegister();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		LogUtil.error(tag, "oncancel");
		runOnUiThread(new LoginCancelRunnable(this));
	}

	@Override
	public void onClick(View v) {
		Platform platform = null;
		switch (v.getId()) {
		case R.id.btn_login:
			// The single | evaluates both isEmpty calls but gives the same result as ||: if either
			// field is empty, the toast shows and login is skipped.
			if (TextUtils.isEmpty(passwordEdit.getText().toString())
					| TextUtils.isEmpty(accountEdit.getText().toString())) {
				ToastUtil.showToast(getApplicationContext(), R.string.register_error_passwd_null);
				break;
			} else if (accountEdit.getText().toString().length() >= 40) {
				ToastUtil.showToast(getApplicationContext(), R.string.register_error_account_length);
				break;
			} else if (!ToastUtil.isEmail(accountEdit.getText().toString())) {
				ToastUtil.showToast(getApplicationContext(), R.string.login_account_error);
				break;
			}
			login(0);
			break;
		case R.id.tv_new_password:
			openRegister();
			break;
		case R.id.tv_changepassword:

			ActivityForget.start(this);
			break;
		case R.id.btn_sina:
			// The platform cases only pick a platform; the shared block after the switch starts
			// sign-in for whichever one was set.
			platform = ShareSDK.getPlatform(getApplicationContext(), SinaWeibo.NAME);
			break;
		case R.id.btn_qq:
			platform = ShareSDK.getPlatform(getApplicationContext(), QZone.NAME);
			break;
		case R.id.btn_facebook:
			platform = ShareSDK.getPlatform(getApplicationContext(), Facebook.NAME);
			break;
		case R.id.btn_twitter:
			platform = ShareSDK.getPlatform(getApplicationContext(), Twitter.NAME);
			break;
		case R.id.btn_whatsapp:
			ShareDialog dialog = new ShareDialog(this);
			dialog.setListener(new LoginDeezerListener(this));
			dialog.open();
			break;
		case R.id.btn_renren:
			platform = ShareSDK.getPlatform(getApplicationContext(), Renren.NAME);
			break;
		default:
			break;
		}
		// platform stays null for the login, register, password and btn_whatsapp taps, so only the
		// social buttons reach showUser.
		if (platform != null) {
			showProgress();
			platform.setPlatformActionListener(this);
			platform.showUser(null);
		}
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
		dismissProgress();
		LogUtil.error(tag, "onComplete:" + result.size() + "\n"
				+ platform.getDb().getUserName() + "\n" + platform.getDb().getUserGender() + "\n"
				+ platform.getDb().getUserIcon() + "\n" + result.toString());
		LoginManager.saveShareLoginInfo(getApplicationContext(), platform.getDb());
		// For QZone the photo comes from the result's figureurl_qq_2 entry; every other platform
		// uses the icon stored in its platform db.
		if (platform.getName().equals(QZone.NAME)) {
			photoUrl = result.get("figureurl_qq_2").toString();

		} else {
			photoUrl = platform.getDb().getUserIcon();
		}
		// ShareSDK callbacks move their follow-up work onto the UI thread before any view is
		// touched.
		runOnUiThread(new LoginRestartRunnable(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setTitle(R.string.login_title);
		showBackButton();
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(true);
		progressDialog.setMessage(ToastUtil.getString(this, R.string.loading));
		LinearLayout chLayout = (LinearLayout) findViewById(R.id.linear_ch);
		LinearLayout enLayout = (LinearLayout) findViewById(R.id.linear_en);

		findViewById(R.id.btn_login).setOnClickListener(this);
		accountEdit = (EditText) findViewById(R.id.edit_account);
		passwordEdit = (EditText) findViewById(R.id.edit_password);
		changePasswordView = (TextView) findViewById(R.id.tv_changepassword);
		changePasswordView.setOnClickListener(this);
		newPasswordView = (TextView) findViewById(R.id.tv_new_password);
		newPasswordView.setOnClickListener(this);
		// The locale decides which button row is visible and wired; the hidden row's buttons never
		// get a click listener.
		if (ToastUtil.isChinese(getApplicationContext())) {
			chLayout.setVisibility(View.VISIBLE);
			enLayout.setVisibility(View.GONE);
			initSnsButtons();
		} else {
			chLayout.setVisibility(View.GONE);
			enLayout.setVisibility(View.VISIBLE);
			initEnButtons();
		}
		// ShareSDK is initialised here in onCreate, before any tap can reach getPlatform.
		ShareSDK.initSDK(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null)
			progressDialog.dismiss();
		progressDialog = null;
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		throwable.printStackTrace();
		dismissProgress();
		LogUtil.error(tag, "onError");
		runOnUiThread(new LoginFailRunnable(this, platform));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After a successful social login the session holds an ouid, so coming back to this screen
		// closes it.
		if (!TextUtils.isEmpty(UserSession.ouid)) {
			this.finish();
		}
	}

}
