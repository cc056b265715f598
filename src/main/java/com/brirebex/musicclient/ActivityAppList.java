/*
 * Lists recommended apps and opens the detail screen for a tapped row. loadRecommend shows a
 * dialog and posts the device id to the recommendation endpoint, with AppListResponseHandler
 * handling the reply. It runs in onCreate and again on each new intent. For its whole lifetime the
 * activity observes the download manager and a package add/remove receiver, and task changes reach
 * the UI through UiRefreshRunnable.
 */
package com.brirebex.musicclient;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.downloadapp.AppDownloadManager;
import com.brirebex.musicclient.downloadapp.AppDownloadTask;
import com.brirebex.musicclient.downloadapp.AppTaskObserver;
import com.brirebex.musicclient.util.HttpHelper;

public class ActivityAppList extends ActivityBase implements AdapterView.OnItemClickListener,AppTaskObserver {
	ProgressDialog progressDialog;
	AppListAdapter adapter;
	private AppListReceiver receiver;
	
	private void loadRecommend(){
		// The dialog is created once and reused on later reloads.
		if(progressDialog == null){
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("一大波游戏即将来袭");
			// Not cancelable, so the user cannot dismiss it by pressing back while the list loads.
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		RequestParams params = new RequestParams();
		// getDeviceId needs the phone-state permission.
		params.put("uuid", tm.getDeviceId());
		HttpHelper.request("https://app.songfinder.example/app/view1/get_app_recommend", params, new AppListResponseHandler(this));
	}
	
	@Override
	public void onTaskChanged(AppDownloadTask task) {
		// runOnUiThread runs the refresh at once when already on the UI thread, and otherwise
		// queues it there.
		runOnUiThread(new UiRefreshRunnable(this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_list);
		ListView listView = (ListView)findViewById(R.id.app_list);
		adapter = new AppListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		findViewById(R.id.close).setOnClickListener(new CloseClickListener(this));
		loadRecommend();
		AppDownloadManager.getInstance().addObserver(this);
		receiver = new AppListReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		registerReceiver(receiver, filter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppDownloadManager.getInstance().removeObserver(this);
		unregisterReceiver(receiver);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getBaseContext(),ActivityAppDetail.class);
		// The row position indexes the manager's task list, so rows must follow that list's order.
		// The detail screen looks the task up again by its name.
		intent.putExtra("app", AppDownloadManager.getInstance().getTasks()
				.get(position).getApp().getName());
		startActivity(intent);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Each new intent delivered to the running activity reloads the recommendations.
		loadRecommend();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
