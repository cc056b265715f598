/*
 * Lists recommended apps and opens AppDetailActivity with the tapped app. It registers as
 * AppManager's listener on each resume and clears that listener on destroy. Each app change it
 * receives is reposted to the UI thread through AppUpdateRunnable, and the app list is reloaded on
 * create and on every new intent.
 */
package com.brirebex.musicclient;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brirebex.musicclient.recommend.app.AppInfo;
import com.brirebex.musicclient.recommend.app.AppListener;
import com.brirebex.musicclient.recommend.app.AppManager;
import com.brirebex.musicclient.util.FileUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class RecommandAppListActivity extends Activity implements AppListener,
		AdapterView.OnItemClickListener {
	ListView listView;
	ArrayList loadedApps;
	ArrayList appItems;
	AppLoader appLoader;

	@Override
	public final void onAppChanged(AppInfo app) {
		// Posting keeps the update on the UI thread whatever thread calls this.
		runOnUiThread(new AppUpdateRunnable(this, app));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Rebuilds the list when the activity is brought back with a new intent.
		loadApps();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_app_list);
		listView = (ListView) findViewById(R.id.app_list);
		listView.setOnItemClickListener(this);
		findViewById(R.id.more_app_return).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		loadApps();
	}

	private void loadApps() {
		loadedApps = new ArrayList();
		new AsyncTask<Void, Void, ArrayList>() {
			@Override
			protected ArrayList doInBackground(Void... params) {
				return null;
			}

			protected void onPostExecute(ArrayList result) {
				if (loadedApps != null) {
					loadedApps.clear();
				}
				if (result != null) {
					loadedApps.addAll(result);
				}
				// appItems points at the same list object as loadedApps, so clicks index whatever
				// the task delivered.
				appItems = loadedApps;
			};

		}.execute();
	}

	/**
	 * True only when a file with the app's download name exists in the download directory; any
	 * exception while resolving the path counts as not downloaded.
	 */
	static boolean isDownloaded(AppInfo app) {
		try {
			File file = new File(FileUtil.getDownloadDir(), FileUtil.getFileName(app));
			if (file.exists()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getInstance().clearListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppManager.getInstance().setListener(this);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		Intent intent = new Intent(getBaseContext(), AppDetailActivity.class);
		// The position indexes appItems directly, and the element must be Serializable to be put
		// in the intent extra.
		intent.putExtra("app", (Serializable) appItems.get(position));
		startActivity(intent);

	}
}
