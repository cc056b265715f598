/*
 * Shows one downloadable app's details and lets the user start the download, follow its progress
 * or install it. onCreate looks up the download task named by the "app" extra, takes the app from
 * that task and registers this activity as a download observer and as a package add/remove
 * receiver; onDestroy undoes both. Each onResume runs bindData, which fills in the texts and
 * images and passes the current task to onTaskChanged so the controls match its state. Tapping a
 * screenshot shows it enlarged in an overlay, and tapping the overlay hides it again.
 */
package com.brirebex.musicclient;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirebex.musicclient.downloadapp.AppDownloadManager;
import com.brirebex.musicclient.downloadapp.AppDownloadTask;
import com.brirebex.musicclient.downloadapp.AppTaskObserver;
import com.brirebex.musicclient.recommend.model.AppDownloadInfo;

public class ActivityAppDetail extends ActivityBase implements View.OnClickListener,AppTaskObserver {
	private TextView installButton;
	private TextView progressText;
	private ImageView downloadButton;
	
	private ImageView iconImage;
	
	private TextView titleText;
	
	private TextView sizeText;
	
	private TextView descText;
	
	private ImageView shot1;
	private ImageView shot2;
	private ImageView shot3;
	
	private ImageView bigImage;
	private LinearLayout bigLayout;
	
	/**
	 * Set in onCreate from the task, before onResume calls bindData, which reads both this field
	 * and task.
	 */
	private AppDownloadInfo app;
	AppDownloadTask task;
	
	private AppDetailReceiver receiver;
	
	private void bindData(){
		setTitleText(app.getName());
		titleText.setText(app.getName());
		descText.setText(app.getDescription());
		sizeText.setText(app.getSize());
		// Reuses the observer callback with this screen's own task, so the download, progress and
		// install controls match the current state on every resume.
		onTaskChanged(task);
		AppMRadar.getInstance().getImageLoader().displayImage(iconImage, app.getIconUrl(), false);
		AppMRadar.getInstance().getImageLoader().displayImage(shot1, app.getShot1Url(), false);
		AppMRadar.getInstance().getImageLoader().displayImage(shot2, app.getShot2Url(), false);
		AppMRadar.getInstance().getImageLoader().displayImage(shot3, app.getShot3Url(), false);
	}
	
	/**
	 * Index 1 to 3 picks the screenshot. Any other index leaves the big image unchanged but still
	 * shows the overlay.
	 */
	private void showShot(int index){
		switch(index){
		case 1:
			AppMRadar.getInstance().getImageLoader().displayImage(bigImage, app.getShot1Url(), false);
			break;
		case 2:
			AppMRadar.getInstance().getImageLoader().displayImage(bigImage, app.getShot2Url(), false);
			break;
		case 3:
			AppMRadar.getInstance().getImageLoader().displayImage(bigImage, app.getShot3Url(), false);
			break;
		}
		bigLayout.setVisibility(View.VISIBLE);
	}
	
	private void initViews(){
		showBackButton();
		
		titleText = (TextView)findViewById(R.id.app_title);
		sizeText = (TextView)findViewById(R.id.app_size);
		descText = (TextView)findViewById(R.id.app_detail_desc);
		
		installButton = (TextView)findViewById(R.id.app_detail_install);
		installButton.setOnClickListener(this);
		progressText = (TextView)findViewById(R.id.app_detail_progress);
		progressText.setOnClickListener(this);
		downloadButton = (ImageView)findViewById(R.id.app_detail_download);
		downloadButton.setOnClickListener(this);
		
		iconImage = (ImageView)findViewById(R.id.app_icon);
		
		shot1 = (ImageView)findViewById(R.id.shot1);
		shot1.setOnClickListener(this);
		
		shot2 = (ImageView)findViewById(R.id.shot2);
		shot2.setOnClickListener(this);
		
		shot3 = (ImageView)findViewById(R.id.shot3);
		shot3.setOnClickListener(this);
		
		bigImage = (ImageView)findViewById(R.id.app_big_img);
		bigLayout = (LinearLayout)findViewById(R.id.big_layout);
		bigLayout.setOnClickListener(this);
	}
	
	private void hideBigImage(){
		bigLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void onTaskChanged(AppDownloadTask changedTask) {
		// Calls about other tasks are ignored. Matching uses equals, not identity.
		if(changedTask.equals(task)){
			switch(changedTask.getState()){
			// State 0 shows only the download icon.
			case 0:
				downloadButton.setVisibility(View.VISIBLE);
				progressText.setVisibility(View.INVISIBLE);
				installButton.setVisibility(View.INVISIBLE);
				break;
			case 1:
			// States 1 and 3 share the progress view. The percentage comes from the task field, so
			// a progress of 42 reads "42%".
			case 3:
				downloadButton.setVisibility(View.INVISIBLE);
				progressText.setVisibility(View.VISIBLE);
				installButton.setVisibility(View.INVISIBLE);
				progressText.setText(task.getProgress()+"%");
				break;
			// State 4 shows an enabled install button. State 5 shows it disabled with the
			// installed label. Any other state leaves the views as they were.
			case 4:
				downloadButton.setVisibility(View.INVISIBLE);
				progressText.setVisibility(View.INVISIBLE);
				installButton.setVisibility(View.VISIBLE);
				installButton.setEnabled(true);
				installButton.setText(R.string.more_app_not_install);
				break;
			case 5:
				downloadButton.setVisibility(View.INVISIBLE);
				progressText.setVisibility(View.INVISIBLE);
				installButton.setVisibility(View.VISIBLE);
				installButton.setEnabled(false);
				installButton.setText(R.string.more_app_installed);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Every action passes the app name, not the task, to AppDownloadManager.
		case R.id.app_detail_install:
			AppDownloadManager.openInstaller(this, app.getName());
			break;
		case R.id.app_detail_download:
			AppDownloadManager.startCountedDownload(this, app.getName());
			break;
		// Tapping the progress text calls startDownloadService rather than starting another
		// counted download.
		case R.id.app_detail_progress:
			AppDownloadManager.startDownloadService(this, app.getName());
			break;
		case R.id.shot1:
			showShot(1);
			break;
		case R.id.shot2:
			showShot(2);
			break;
		case R.id.shot3:
			showShot(3);
			break;
		case R.id.big_layout:
			hideBigImage();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_detail);
		initViews();
		// Precondition: the "app" extra must name a task the manager holds, since task.getApp() is
		// called on the result right away.
		task = AppDownloadManager.getInstance().getTask(getIntent().getStringExtra("app"));
		app = task.getApp();
		// Registered here and removed in onDestroy, so this screen gets task updates for its whole
		// lifetime.
		AppDownloadManager.getInstance().addObserver(this);
		receiver = new AppDetailReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a package: data URI, so without this scheme the filter would
		// match none of them.
		filter.addDataScheme("package");
		registerReceiver(receiver, filter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registrations in onCreate, so the manager and the system do not keep this
		// finished activity.
		AppDownloadManager.getInstance().removeObserver(this);
		unregisterReceiver(receiver);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rebinding on every resume refreshes the controls after the user returns, for example
		// from the system installer.
		bindData();
	}
}
