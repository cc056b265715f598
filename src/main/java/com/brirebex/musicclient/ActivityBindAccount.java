/*
 * Lets the signed-in user attach an email and password to their account. onClick checks the three
 * fields in a fixed order and shows a toast for the first failure. Only when every check passes
 * does submitBinding post the email, password and session uid, leaving the server reply to
 * BindAccountResponseHandler.
 */
package com.brirebex.musicclient;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.util.UserSession;

public class ActivityBindAccount extends ActivityBase implements
		View.OnClickListener {
	EditText emailField;
	EditText  passwordField;
	EditText confirmPasswordField;
	ProgressDialog progressDialog;
	/**
	 * Re-reads the fields rather than taking values from onClick, so it relies on onCreate having
	 * assigned them.
	 */
	private void submitBinding() {
		RequestParams params = new RequestParams();
		String email = emailField.getText().toString();
		String password = passwordField.getText().toString();
		params.add("email", email);
		params.add("passwd", password);
		// The session uid tells the server which existing account the email is bound to.
		params.add("uid", UserSession.uid);
		HttpHelper.post("https://music.service.example/apptest/v2.php/sns/register/do_register?type=bind", params, new BindAccountResponseHandler(
				ActivityBindAccount.this));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind:
			String email = emailField.getText().toString();
			String password = passwordField.getText().toString();
			String confirmPassword = confirmPasswordField.getText().toString();
			// The first failing check decides the message; for example "abc" typed in both
			// password fields gives the length toast, not a mismatch.
			if (TextUtils.isEmpty(password) || TextUtils.isEmpty(email)
					|| TextUtils.isEmpty(confirmPassword)) {
				ToastUtil.showToast(getApplicationContext(),
						R.string.register_error_passwd_null);
			} else if (password.length() < 5 || password.length() > 16) {// 长度在5-16之间
				ToastUtil.showToast(getApplicationContext(),
						R.string.register_error_passwd_length);
				return;
			} else if (!password.equals(confirmPassword)) {// 密码一致
				ToastUtil.showToast(getApplicationContext(),
						R.string.register_error_passwd);
				return;
			} else if (email.length() >= 40) {
				ToastUtil.showToast(getApplicationContext(),
						R.string.register_error_account_length);
				return;
			} else if (!ToastUtil.validateEmail(email)) {
				ToastUtil.showToast(getApplicationContext(),
						R.string.login_account_error);
				return;
			} else {
				submitBinding();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_account);
		setTitle(R.string.more_bind_email);
		showBackButton();
		((TextView) findViewById(R.id.bind)).setOnClickListener(this);
		emailField = (EditText) findViewById(R.id.edit_email);
		passwordField = (EditText) findViewById(R.id.edit_password);
		confirmPasswordField = (EditText) findViewById(R.id.edit_password1);
		// The dialog is cancelable, so the user can dismiss it with back.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(ToastUtil.getString(getApplicationContext(),
				R.string.loading));
		progressDialog.setCancelable(true);
	}
}
