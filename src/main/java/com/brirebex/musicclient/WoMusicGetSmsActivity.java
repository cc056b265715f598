/*
 * Collects a phone number and a verification code in two steps. The get-code button checks that
 * the number has 11 characters, stores it and posts it with a SendSmsCallback; the verify button,
 * allowed only while codeSent is true, posts the stored number with the typed code and a
 * VerifyCodeCallback. Callers open it through startForResult, which passes a list position in as
 * an extra.
 */
package com.brirebex.musicclient;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brirebex.musicclient.thread.HttpRequestTask;
import com.brirebex.musicclient.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @func 沃音乐获取验证码
 */
public class WoMusicGetSmsActivity extends ActivityBase implements View.OnClickListener {

	private EditText numberEdit;
	private EditText codeEdit;
	/**
	 * Overwritten by each requestCode call before the check, so it holds the last typed value even
	 * when that was rejected; verifyCode sends this, not the box's current text.
	 */
	private String phoneNumber;

	int position;
	/**
	 * Starts false and this class never sets it; it is package-visible, like position and
	 * progressDialog, so other classes in the package can read and change it.
	 */
	boolean codeSent;

	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.womusicgetsms);

		initViews();
	}

	private void initViews() {
		setTitle(R.string.get_verification);
		showBackButton();

		// -1 when the activity was started without the extra.
		position = getIntent().getIntExtra("position", -1);

		numberEdit = (EditText) findViewById(R.id.edit_num);
		codeEdit = (EditText) findViewById(R.id.edit_verify);
		findViewById(R.id.btn_getsms).setOnClickListener(this);
		findViewById(R.id.btn_sendsms).setOnClickListener(this);
		
		progressDialog = new ProgressDialog(this);
		// No message is set, and this class never shows the dialog.
		progressDialog.setCancelable(true);

	}

	public static void startForResult(Context context, int position) {
		Intent intent = new Intent(context, WoMusicGetSmsActivity.class);
		// context must be an Activity because it is cast for startActivityForResult; request code
		// 1 identifies the result in the caller's onActivityResult.
		intent.putExtra("position", position);
		((Activity)context).startActivityForResult(intent, 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_getsms:
			requestCode();
			break;
		case R.id.btn_sendsms:
			verifyCode();
			break;
		}
	}

	private void verifyCode() {
		// The verify request is sent only after a code was requested.
		if (!codeSent) {
			ToastUtil.showToast(getApplicationContext(), "请获取验证码!");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("callNumber", phoneNumber);
		// The code is sent exactly as typed, even when empty.
		params.put("verifyCode", codeEdit.getText().toString());
		new HttpRequestTask("https://api.10155.com/v1/token/codeAuthToken", params,
				new VerifyCodeCallback(this)).start();
	}

	private void requestCode() {
		 phoneNumber = numberEdit.getText().toString();

		// Only exactly 11 characters pass, whatever they are; a 10-character input is rejected
		// with a toast and no request is sent.
		if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() == 11) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("callNumber", phoneNumber);
			new HttpRequestTask("https://api.10155.com/v1/verifyCode/sendLoginCode", params,
					new SendSmsCallback(this)).start();
		} else {
			ToastUtil.showToast(getApplicationContext(), "请输入正确的电话号码!!!");
		}
	}
}
