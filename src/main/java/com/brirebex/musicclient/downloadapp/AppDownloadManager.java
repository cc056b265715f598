/*
 * Process-wide registry of app download tasks, plus static helpers for file paths, service intents
 * and install checks. parseApps turns a JSON array into tasks, addTasks registers them under the
 * app name, and AppDownloadService later looks them up by that name from an intent extra. Tasks
 * run one at a time on the shared single-thread executor. Each state change is pushed to the
 * registered observers through notifyObservers.
 */
package com.brirebex.musicclient.downloadapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.recommend.model.AppDownloadInfo;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppDownloadManager {
	private static AppDownloadManager instance;

	/**
	 * tasks keeps insertion order for listing; tasksByName indexes the same objects by app name so
	 * service intents can look them up.
	 */
	private ArrayList<AppDownloadTask> tasks;
	private HashMap<String, AppDownloadTask> tasksByName;
	private ExecutorService executor;
	private ArrayList<AppTaskObserver> observers;

	static final String ACTION_CANCEL_DOWNLOAD = "cancel_download";
	static final String ACTION_ADD_DOWNLOAD = "add_to_download";
	static final String TASK_PARAM_APPNAME = "appname";

	private AppDownloadManager() {
		this.tasks = new ArrayList<AppDownloadTask>();
		this.tasksByName = new HashMap<String, AppDownloadTask>();
		this.observers = new ArrayList<AppTaskObserver>();
		// There is one worker thread, so queued downloads run strictly in the order they were
		// submitted.
		this.executor = Executors.newSingleThreadExecutor();
	}

	public static AppDownloadManager getInstance() {
		if (instance == null) {
			instance = new AppDownloadManager();
		}
		return instance;
	}

	public AppDownloadTask getTask(String apkName) {
		return tasksByName.get(apkName);
	}
	
	/**
	 * Missing keys become empty strings through optString. A malformed element stops the loop, but
	 * tasks parsed before the error are still returned. Each task checks disk state in its
	 * constructor, so parsing also reads storage.
	 */
	public static ArrayList<AppDownloadTask> parseApps(Context context, String json) {
		ArrayList<AppDownloadTask> list = new ArrayList<AppDownloadTask>();
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONArray array = new JSONArray(json);
				AppDownloadInfo info;
				JSONObject appJson;
				for (int i = 0, len = array.length(); i < len; i++) {
					appJson = array.getJSONObject(i);
					info = new AppDownloadInfo();
					info.setName(appJson.optString("app_name"));
					// Reads down_url and falls back to download_url when the first key is absent.
					info.setDownloadUrl(appJson.optString("down_url", appJson.optString("download_url")));
					info.setPicUrl(appJson.optString("pic_url"));
					info.setPicDesc(appJson.optString("pic_desc"));
					info.setPicUrl1(appJson.optString("pic_url_1"));
					info.setPicUrl2(appJson.optString("pic_url_2"));
					info.setPicUrl3(appJson.optString("pic_url_3"));
					info.setPackageName(appJson.optString("package_name"));
					info.setAppSize(appJson.optString("app_size"));
					list.add(new AppDownloadTask(context, info));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	public ExecutorService getExecutor() {
		return this.executor;
	}

	public void addTask(AppDownloadTask entry) {
		// containsValue compares through AppDownloadTask.equals, which matches on the app info, so
		// an equal task that is already registered is skipped; the scan is linear in the map size.
		if (!tasksByName.containsValue(entry)) {
			tasks.add(entry);
			tasksByName.put(entry.getApp().getName(), entry);
		}
	}

	public void notifyObservers(AppDownloadTask task) {
		for (AppTaskObserver observer : observers)
			observer.onTaskChanged(task);
	}
	
	public void addObserver(AppTaskObserver observer) {
		observers.add(observer);
	}

	public void removeObserver(AppTaskObserver observer) {
		observers.remove(observer);
	}

	public void addTasks(ArrayList<AppDownloadTask> taskLists) {
		for (AppDownloadTask task : taskLists) {
			addTask(task);
		}
	}

	public ArrayList<AppDownloadTask> getTasks() {
		return this.tasks;
	}
	
	/**
	 * Example: app name Foo gives the root dir plus app/Foo.apk; getTempPath gives Foo.tdl beside
	 * it, the file that downloads write into before the rename.
	 */
	public static String getApkPath(String appname) {
		return getDownloadDir() + appname + ".apk";
	}
	
	public static void openInstaller(Context context, String appname) {
		Uri uri = Uri.fromFile(new File(getApkPath(appname)));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
	
	public static String getTempPath(String appname) {
		return getDownloadDir() + appname + ".tdl";
	}
	
	/**
	 * Does the same as startDownloadService, then reports a download count to the server with a
	 * handler that ignores the reply.
	 */
	public static void startCountedDownload(Context context, String appname) {
		Intent intent = new Intent(context, AppDownloadService.class);
		intent.setAction(ACTION_ADD_DOWNLOAD);
		intent.putExtra(TASK_PARAM_APPNAME, appname);
		context.startService(intent);
		RequestParams params = new RequestParams();
		params.put("type", "download");
		params.put("name", appname);
		HttpHelper.request("http://app.example/app/count_down/count", params, new SilentResponseHandler());
	}
	
	public static String getDownloadDir() {
		return StoragePaths.rootDir + "app/";
	}

	public static void startDownloadService(Context context, String appname) {
		Intent intent = new Intent(context, AppDownloadService.class);
		intent.setAction(ACTION_ADD_DOWNLOAD);
		intent.putExtra(TASK_PARAM_APPNAME, appname);
		context.startService(intent);
	}
	
	/**
	 * Only checks that the final .apk exists; a partial download sits under the .tdl name and does
	 * not count.
	 */
	public static boolean isDownloaded(String apkname) {
		try {
			File file = new File(getApkPath(apkname));
			return file.exists() ? true : false;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Returns true only when the archive parses and its package is already installed;
	 * getApplicationInfo throws NameNotFoundException otherwise, which leads to false.
	 */
	public static boolean isApkValid(Context context, String appname) {
		PackageManager pm = context.getPackageManager();
		String path = getApkPath(appname);
		PackageInfo info;
		try {
			info = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
			if (info != null) {
				pm.getApplicationInfo(info.applicationInfo.packageName, PackageManager.GET_ACTIVITIES);
				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}
}
