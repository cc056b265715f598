/*
 * Lists resource passwords fetched from the network. onCreate builds the ListView and its adapter
 * over an empty list, then requests the data with a ResourcesPasswdResponseHandler bound to this
 * activity. The list, adapter and progress methods are package-visible for that handler.
 */
package com.brirebex.musicclient;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.ListView;

import com.brirebex.musicclient.adapter.ResourcePasswordAdapter;
import com.brirebex.musicclient.orm.social.ResoucePassword;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.NetworkUtils;
import com.brirebex.musicclient.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityResourcesPasswdNew extends ActivityBase {

	private ListView listView;
	List<ResoucePassword> passwords;
	ResourcePasswordAdapter adapter;
	private ProgressDialog progressDialog;

	private void initViews() {
		showBackButton();
		passwords = new ArrayList<ResoucePassword>();
		findViewById(R.id.btn_back).setOnClickListener(clickListener);
		listView = (ListView) findViewById(R.id.list_view);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(true);
		progressDialog.setMessage(ToastUtil
				.getString(this, R.string.loading));

	}

	private void setupList() {
		setTitleText("\u8d44\u6e90\u5bc6\u7801");
		adapter = new ResourcePasswordAdapter(this, passwords);
		listView.setAdapter(adapter);
	}

	final void showProgress() {
		if (progressDialog != null)
			progressDialog.show();
	}

	final void hideProgress() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	private void loadPasswords() {
		// Without a connection no request is made, and the list stays empty with no message shown.
		if (NetworkUtils.isConnected(context)) {
			String url = "http://music.service.example/apptest/v3.php/app_sourcepwd/get";
			HttpHelper.get(url, null,
					new ResourcesPasswdResponseHandler(this));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_resources_passwd);
		initViews();
		setupList();
		loadPasswords();
	}
}
