/*
 * Screen where the user enters an email address to request a password reset. sendResetEmail, run
 * from the start button, checks the address locally and posts it to the forget-password endpoint,
 * leaving the reply to ForgetResponseHandler.
 */
package com.brirebex.musicclient;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.util.ApiConfig;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.ToastUtil;

/**
 * 忘记密码页面；用户填入邮箱，用以接收密码等重设信息
 */
public class ActivityForget extends ActivityBase implements View.OnClickListener {

	private EditText accountInput;
	ProgressDialog progressDialog;

	public static void start(Context context) {
		context.startActivity(new Intent(context, ActivityForget.class));
	}

	/**
	 * 发送验证邮件
	 * 
	 */
	public void sendResetEmail() {

		// The dialog is shown before validation, so the invalid-input path must dismiss it again
		// before returning.
		progressDialog.show();
		String account = accountInput.getText().toString();
		// Empty text or text failing ToastUtil.isEmail stops here with an error toast and sends no
		// request.
		if (TextUtils.isEmpty(account) || !ToastUtil.isEmail(account)) {
			ToastUtil.showToast(getApplicationContext(),
					R.string.login_account_error);
			progressDialog.dismiss();
			return;
		}

		RequestParams content = new RequestParams();
		content.add("email", account);

		HttpHelper.request(ApiConfig.FORGET_PASSWORD_URL, content,
				new ForgetResponseHandler(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_start:
			sendResetEmail();
			break;
		default:
			break;
		}
	}

	private final String tag = "ActivityForget";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget);
		setTitle(R.string.login_change);
		showBackButton();
		accountInput = (EditText) findViewById(R.id.edit_account);
		findViewById(R.id.btn_start).setOnClickListener(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(ToastUtil.getString(getApplicationContext(),
				R.string.loading));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog window from outliving the destroyed activity; the field
		// is then nulled.
		if (progressDialog != null)
			progressDialog.dismiss();
		progressDialog = null;
	}

}
