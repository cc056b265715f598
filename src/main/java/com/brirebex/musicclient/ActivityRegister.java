/*
 * Account registration screen: a button click validates the three inputs locally and, only if
 * every check passes, posts the email and password to the register endpoint with a
 * RegisterResponseHandler bound to this activity. loginWithType is a separate package-visible
 * login request, using either local credentials or an external account taken from UserSession, and
 * its response goes to LoginResponseHandler2. The device UUID is added before the type switch, so
 * every login request carries it.
 */
package com.brirebex.musicclient;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.util.DeviceUtils;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.util.UserSession;

public class ActivityRegister extends ActivityBase implements View.OnClickListener {

	EditText accountInput;
	EditText passwordInput;
	EditText password2Input;
	ProgressDialog progressDialog;

	private void initViews() {
		setTitle(R.string.register_title);
		showBackButton();
		findViewById(R.id.btn_start).setOnClickListener(this);
		accountInput = (EditText) findViewById(R.id.edit_account);
		passwordInput = (EditText) findViewById(R.id.edit_password1);
		password2Input = (EditText) findViewById(R.id.edit_password2);
	}

	/**
	 * Type 0 sends the encoded email and password from the inputs to the local-login URL; type 1
	 * sends the uid and login source stored in UserSession to the extra-login URL.
	 */
	final void loginWithType(int type) {
		String url = "";
		RequestParams params = new RequestParams();
		params.add("uuid", DeviceUtils.getUuid(getApplicationContext()));
		switch (type) {
		case 0:
			url = "https://music.service.example/apptest/v2.php/sns/login/local_login";
			params.add("email", ToastUtil
					.encode(accountInput.getText().toString()));
			params.add("passwd", ToastUtil
					.encode(passwordInput.getText().toString()));
			break;
		case 1:
			params.add("ouid", UserSession.uid);
			params.add("from", UserSession.loginFrom);
			url = "http://music.service.example/apptest/v2.php/sns/login/extra_login";
			break;
		}
		HttpHelper.post(url, params,
				new LoginResponseHandler2(this));

	}

	/**
	 * The values are posted as given, and onClick passes the raw field text.
	 */
	public void register(String account, String pwd) {
		RequestParams params = new RequestParams();
		params.add("email", account);
		params.add("passwd", pwd);
		HttpHelper.post("https://music.service.example/apptest/v2.php/sns/register/do_register?type=new",
				params, new RegisterResponseHandler(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_start:
			String account = accountInput.getText().toString();
			String password = passwordInput.getText().toString();
			String confirmPassword = password2Input.getText().toString();
			// The checks run in order, and each failure shows one toast and breaks out of the
			// switch, so at most one message appears and nothing is sent.
			if (TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmPassword)
					|| TextUtils.isEmpty(account)) {
				ToastUtil.showToast(getApplicationContext(),
						R.string.register_error_passwd_null);
				break;
			}

			if (!password.equals(confirmPassword)) {
				ToastUtil.showToast(getApplicationContext(),
						R.string.register_error_passwd);
				break;
			}

			// Both bounds are inclusive: a 6- or 16-character password passes, while 5 or 17
			// characters fails.
			if (password.length() < 6 || password.length() > 16) {
				ToastUtil.showToast(getApplicationContext(),
						R.string.register_error_passwd_length);
				break;
			}

			// An account of 39 characters passes and one of 40 fails; its format is then checked
			// by isValidAccount.
			if (account.length() >= 40) {
				ToastUtil.showToast(getApplicationContext(),
						R.string.register_error_account_length);
				break;
			}
			if (ToastUtil.isValidAccount(account)) {
				register(account, password);
			} else {
				ToastUtil.showToast(getApplicationContext(),
						R.string.login_account_error);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initViews();

	}
}
