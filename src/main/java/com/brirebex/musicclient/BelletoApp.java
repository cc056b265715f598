/*
 * Process-wide Application singleton that holds shared services: the favorites and search-history
 * databases, a preferences-backed store for play queues, an image cache, executors, a download
 * library and the network callback. The constructor builds only objects that need no Context.
 * onCreate creates the rest in an order where each step's dependencies already exist, then loads
 * the recent and native queues. Other classes reach this state through getInstance and the
 * getters, and the record helpers write PlayRecord rows into the two databases. Uncaught
 * exceptions pass through uncaughtException, which either ends the process or defers to the
 * previous handler.
 */
package com.brirebex.musicclient;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.amazon.device.associates.AssociatesAPI;
import com.brirebex.musicclient.callback.NetworkCallback;
import com.brirebex.musicclient.callback.PlayerListener;
import com.brirebex.musicclient.data.PlayQueue;
import com.brirebex.musicclient.data.PlayRecord;
import com.brirebex.musicclient.data.Track;
import com.brirebex.musicclient.db.FavoritesDatabase;
import com.brirebex.musicclient.db.PrefsStore;
import com.brirebex.musicclient.db.SearchHistoryDatabase;
import com.brirebex.musicclient.image.ImageCache;
import com.brirebex.musicclient.services.FloatWindowService;
import com.brirebex.musicclient.support.StatsStore;
import com.brirebex.musicclient.util.AppInitializer;
import com.brirebex.musicclient.util.ListCache;
import com.brirebex.musicclient.util.MusicUtils;
import com.brirebex.musicclient.util.download.DownloadItem;
import com.brirebex.musicclient.util.download.DownloadManager;
import com.brirebex.musicclient.util.download.LocalLibraryImpl;

import java.io.ByteArrayOutputStream;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Application类
 */
public class BelletoApp extends Application implements
		Thread.UncaughtExceptionHandler {

	public static String appTag = "BelletoApp";
	/**
	 * Assigned in onCreate, so getInstance returns null before the application has been created.
	 */
	private static BelletoApp instance;
	private ListCache listCache;
	public static Handler mainHandler;
	PlayQueue mainList;
	private PlayQueue recentList;
	private PlayQueue nativeList;
	private ImageCache imageCache;
	private ExecutorService executor;
	/**
	 * setNetworkCallback sets both callback and networkCallback, but the lazy default from
	 * getNetworkCallback goes only into networkCallback.
	 */
	NetworkCallback callback;
	PlayerListener tracker;
	private DownloadManager localLibrary;
	private StatsStore statsStore;
	FavoritesDatabase favoritesDb;
	private SearchHistoryDatabase searchDb;
	private PrefsStore prefsStore;
	private Intent startIntent;
	private Intent watchdogIntent;
	private ServiceConnection playerConnection;
	private ServiceConnection watchdogConnection;
	private Thread.UncaughtExceptionHandler defaultExceptionHandler;
	private ThreadPoolExecutor threadPool;
	private final ByteArrayOutputStream byteBuffer;
	private final String[] favoritesColumns = { "_id", "type", "duration",
			"desc", "success", "mark", "data", "md5", "date" };
	private final String[] searchColumns = { "_id", "desc" };
	private NetworkCallback networkCallback;

	/**
	 * Runs before the Application has a base Context, so only objects that need none are built
	 * here.
	 */
	public BelletoApp() {
		byteBuffer = new ByteArrayOutputStream();
		statsStore = new StatsStore();
		startIntent = new Intent("com.brirebex.musicclient.services.start");
		watchdogIntent = new Intent("com.brirebex.musicclient.memorywatchdog");
		playerConnection = new PlayerConnection(this);
		watchdogConnection = new WatchdogConnection(this);
	}

	public static BelletoApp getInstance() {
		return instance;
	}

	/**
	 * A stored queue is loaded, refreshed and written back. If none is stored or loading throws, a
	 * new empty queue replaces whatever was stored. Needs prefsStore, so it runs only after
	 * onCreate has created it.
	 */
	private PlayQueue loadRecentList() {
		PlayQueue localPlayQueue;
		try {
			if (prefsStore.contains("recent_")) {
				localPlayQueue = prefsStore.load("recent_");
				localPlayQueue.refresh();
				prefsStore.save(localPlayQueue, "recent_");
				return localPlayQueue;
			}
		} catch (Exception localException1) {

		}
		localPlayQueue = new PlayQueue();
		prefsStore.save(localPlayQueue, "recent_");
		return localPlayQueue;
	}

	/**
	 * On first run the queue is seeded from the tracks of all downloads in localLibrary and saved.
	 * Afterwards the stored queue is returned without a refresh. No exception is caught here, so a
	 * failed load propagates out of onCreate.
	 */
	private PlayQueue loadNativeList() {
		PlayQueue localPlayQueue;
		if (!prefsStore.contains("native_")) {
			localPlayQueue = new PlayQueue();
			Iterator localIterator = this.localLibrary.getDownloads().iterator();
			while (localIterator.hasNext())
				localPlayQueue.add(((DownloadItem) localIterator.next()).getTrack());
			prefsStore.save(localPlayQueue, "native_");
			return localPlayQueue;
		}

		localPlayQueue = prefsStore.load("native_");
		return localPlayQueue;
	}

	/**
	 * Duration is fixed at 10, success at true and marked at false; only type, data, description,
	 * md5 and category come from the caller.
	 */
	public final void addLogEntry(int paramInt1, byte[] paramArrayOfByte,
			String paramString1, String paramString2, int paramInt2) {
		PlayRecord PlayRecord = new PlayRecord();
		PlayRecord.setDate(System.currentTimeMillis());
		PlayRecord.setDuration(10L);
		PlayRecord.setSuccess(true);
		PlayRecord.setType(paramInt1);
		PlayRecord.setData(paramArrayOfByte);
		PlayRecord.setDesc(paramString1);
		PlayRecord.setMarked(false);
		PlayRecord.setMd5(paramString2);
		PlayRecord.setCategory(paramInt2);
		this.favoritesDb.insertLog(PlayRecord);
	}

	/**
	 * Sends operation code 100 to FloatWindowService together with the track; a failure to start
	 * the service is swallowed.
	 */
	public final void startFloatWindow(Track paramTrack) {
		try {
			Intent localIntent = new Intent(this, FloatWindowService.class);
			localIntent.putExtra("track", paramTrack);
			localIntent.putExtra("operation", 100);
			startService(localIntent);
			return;
		} catch (Exception localException) {
		}

	}

	/**
	 * Only the keys "recent_" and "native_" also replace the in-memory queue; any other key is
	 * just persisted. A null key throws before anything is saved.
	 */
	public final void saveList(PlayQueue paramPlayQueue, String paramString) {

		if (paramString.equals("recent_")) {
			recentList = paramPlayQueue;
		}

		if (paramString.equals("native_")) {
			nativeList = paramPlayQueue;
		}

		prefsStore.save(paramPlayQueue, paramString);
	}

	public final void setNetworkCallback(NetworkCallback paramNetworkCallback) {
		callback = paramNetworkCallback;
		networkCallback = paramNetworkCallback;
	}

	/**
	 * Goes through getNetworkCallback, so a default callback is created when none has been set.
	 */
	public final void registerTracker(PlayerListener paramTrackerListener) {
		getNetworkCallback().addListener(paramTrackerListener);
	}

	public final void addSearchEntry(String paramString) {
		PlayRecord PlayRecord = new PlayRecord();
		PlayRecord.setDate(System.currentTimeMillis());
		PlayRecord.setDesc(paramString);
		searchDb.insert(PlayRecord);
	}

	/**
	 * Fixed values: type 1, duration 10, success false, and no description or md5.
	 */
	public final void addEntry(byte[] paramArrayOfByte, int paramInt) {
		PlayRecord PlayRecord = new PlayRecord();
		PlayRecord.setDate(System.currentTimeMillis());
		PlayRecord.setDuration(10L);
		PlayRecord.setSuccess(false);
		PlayRecord.setType(1);
		PlayRecord.setData(paramArrayOfByte);
		PlayRecord.setDesc((String) null);
		PlayRecord.setMarked(false);
		PlayRecord.setMd5((String) null);
		PlayRecord.setCategory(paramInt);
		favoritesDb.insertEntry(PlayRecord);
	}

	/**
	 * Type 0 with no md5; everything else is as in addLogEntry.
	 */
	public final void addTitledEntry(byte[] paramArrayOfByte, String paramString,
			int paramInt) {
		addLogEntry(0, paramArrayOfByte, paramString, null, paramInt);
	}

	public final void addNetworkEntry(byte[] paramArrayOfByte,
			String paramString1, String paramString2, int paramInt) {
		PlayRecord PlayRecord = new PlayRecord();
		PlayRecord.setDate(System.currentTimeMillis());
		PlayRecord.setDuration(0L);
		PlayRecord.setSuccess(true);
		PlayRecord.setType(1);
		PlayRecord.setData(paramArrayOfByte);
		PlayRecord.setDesc(paramString1);
		PlayRecord.setMarked(true);
		PlayRecord.setMd5(paramString2);
		PlayRecord.setCategory(paramInt);
		NetworkInfo localNetworkInfo = ((ConnectivityManager) getSystemService("connectivity"))
				.getActiveNetworkInfo();
		int i;
		// getActiveNetworkInfo returns null when there is no default network. An available network
		// stores network state 0; no connection stores 1.
		if ((localNetworkInfo != null) && (localNetworkInfo.isAvailable()))
			i = 1;
		else
			i = 0;
		if (i != 0)
			PlayRecord.setNetworkState(0);
		else
			PlayRecord.setNetworkState(1);
		favoritesDb.insertNetworkEntry(PlayRecord);
	}

	public final byte[] getFavoriteBytes(long paramLong) {
		return favoritesDb.readData(paramLong);
	}

	/**
	 * Operation 101 is sent without a track; sendTrackToFloatWindow below sends 102 with one.
	 */
	public final void resetFloatWindow() {
		Intent intent = new Intent(this, FloatWindowService.class);
		intent.putExtra("operation", 101);
		startService(intent);
	}

	public final void sendTrackToFloatWindow(Track track) {
		Intent intent = new Intent(this, FloatWindowService.class);
		intent.putExtra("track", track);
		intent.putExtra("operation", 102);
		startService(intent);
	}

	public final void deleteFavorite(String paramString) {
		favoritesDb.delete(paramString);
	}

	public final byte[] getCachedBytes(long paramLong) {
		return favoritesDb.readCachedData(paramLong);
	}

	public final PlayQueue getRecentList() {
		return recentList;
	}

	public final boolean hasFavorite(String paramString) {
		return favoritesDb.contains(paramString);
	}

	public final PlayQueue getNativeList() {
		return nativeList;
	}

	/**
	 * Per-application heap limit in megabytes, as reported by ActivityManager.
	 */
	public final int getMemoryClassMb() {
		return ((ActivityManager) getSystemService("activity")).getMemoryClass();
	}

	public final DownloadManager getDownloadManager() {
		return localLibrary;
	}

	public final ListCache getListCache() {
		return listCache;
	}

	public final ExecutorService getExecutor() {
		return executor;
	}

	public final ImageCache getImageCache() {
		return imageCache;
	}

	/**
	 * Returns an empty string if the package lookup fails.
	 */
	public final String getVersionName() {
		String str = "";
		PackageManager packageManager = getPackageManager();
		try {
			str = packageManager.getPackageInfo(getPackageName(), 0).versionName;
			return str;
		} catch (PackageManager.NameNotFoundException localException) {
		}
		return str;
	}

	/**
	 * Falls back to "mp31" when the preference has not been set.
	 */
	public final String getDownloadFormat() {
		return PreferenceManager.getDefaultSharedPreferences(this).getString(
				"download_format", "mp31");
	}

	/**
	 * Rows come highest _id first. Returns null if the query throws; otherwise the caller owns the
	 * cursor and must close it.
	 */
	public final Cursor getFavoritesCursor() {
		Cursor localCursor = null;
		try {
			SQLiteDatabase localSQLiteDatabase = this.favoritesDb
					.getReadableDatabase();
			String str = "_id desc";
			localCursor = localSQLiteDatabase.query("favorites",
					this.favoritesColumns, null, null, null, null, str);
			return localCursor;
		} catch (Exception localException) {
		}

		return localCursor;
	}

	/**
	 * Same ordering, null-on-failure and ownership rules as getFavoritesCursor.
	 */
	public final Cursor getSearchCursor() {
		Cursor localCursor = null;
		try {
			SQLiteDatabase localSQLiteDatabase = searchDb
					.getReadableDatabase();
			String str = "_id desc";
			localCursor = localSQLiteDatabase.query("searchhistory",
					searchColumns, null, null, null, null, str);
			return localCursor;
		} catch (Exception localException) {
		}

		return localCursor;
	}

	/**
	 * One buffer instance is handed to every caller, so its contents are shared between them.
	 */
	public final ByteArrayOutputStream getByteBuffer() {
		return byteBuffer;
	}

	public final StatsStore getStatsStore() {
		return statsStore;
	}

	@Override
	public void onCreate() {

		super.onCreate();
		com.umeng.common.a_2.a = true;
		this.listCache = new ListCache();
		// A single worker runs submitted tasks one at a time, in submission order.
		this.executor = Executors.newSingleThreadExecutor();
		instance = this;
		Locale locale = this.getResources().getConfiguration().locale;
		String localStr = locale.getCountry();
		// Only the country of the device locale decides the region flag: CN, TW and HK set it, and
		// anything else clears it.
		if ((localStr.equals("CN")) || (localStr.equals("TW"))
				|| (localStr.equals("HK")))
			AppConfig.isChinaRegion = true;
		else
			AppConfig.isChinaRegion = false;
		// Two fixed threads, a queue of three and DiscardOldestPolicy: with two tasks running and
		// three waiting, a sixth submission drops the oldest waiting task instead of throwing.
		threadPool = new ThreadPoolExecutor(2, 2, 0L, TimeUnit.SECONDS,
				new ArrayBlockingQueue(3),
				new ThreadPoolExecutor.DiscardOldestPolicy());
		favoritesDb = new FavoritesDatabase(this);
		prefsStore = new PrefsStore(this);
		searchDb = new SearchHistoryDatabase(this);
		// The previous handler is saved before this one is installed, so uncaughtException can
		// delegate to it.
		defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		// Flag 1 is Context.BIND_AUTO_CREATE, which creates the service if it is not running.
		if ((MusicUtils.shouldStartService(this)) && (MusicUtils.getServiceMode(this) == 3000))
			bindService(startIntent, playerConnection, 1);
		imageCache = ImageCache.create(this, Environment
				.getExternalStorageDirectory() + "/belleto/image");
		localLibrary = new LocalLibraryImpl(this);
		AppInitializer.init(this.getApplicationContext());
		// Created before the favorites loop below, because each md5 request reports back to this
		// handler.
		mainHandler = new MainHandler2(this);
		Cursor favorCursor = favoritesDb.queryAll();
		// For each stored favorite, requests its data by md5; results go to mainHandler with
		// what=2. The cursor is closed afterwards.
		if (favorCursor != null && favorCursor.getCount() > 0) {
			Log.e("cursor.getCount()",
					String.valueOf(favorCursor.getCount()));
			// The do-while is entered only after the count check, so the first row is read before
			// moveToNext.
			favorCursor.moveToFirst();
			do {
				String md5 = favorCursor.getString(favorCursor
						.getColumnIndexOrThrow("md5"));
				MusicUtils.requestByMd5(this.getApplicationContext(), "favor", md5,
						mainHandler, 2);
			} while (favorCursor.moveToNext());
		}
		if (favorCursor != null)
			favorCursor.close();
		// These run last: loadRecentList needs prefsStore, and loadNativeList also needs
		// localLibrary.
		recentList = loadRecentList();
		nativeList = loadNativeList();
		AssociatesAPI
				.initialize(new AssociatesAPI.Config(
						"YOUR_AMAZON_APP_KEY", this));
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Frees image cache memory through clearMemory when the system runs low.
		imageCache.clearMemory();
	}

	public final void clearSearchHistory() {
		searchDb.clear();
	}

	/**
	 * Created lazily on first use when no callback has been set; later calls return the same
	 * instance.
	 */
	public final NetworkCallback getNetworkCallback() {
		if (networkCallback == null) {
			networkCallback = new NetworkCallbackImpl(this, (byte) 0);
		}
		return networkCallback;
	}

	public final PlayerListener getTracker() {
		return tracker;
	}

	public final PlayQueue getMainList() {
		return mainList;
	}

	@Override
	public void uncaughtException(Thread paramThread, Throwable paramThrowable) {
		boolean ifWatchdog;

		// A non-null throwable starts CrashReportThread. After a three-second sleep the process is
		// killed and exits with status 1, which gives the report thread up to that long to run.
		// Only a null throwable with a saved default handler is passed on to that handler.
		if (paramThrowable == null) {
			ifWatchdog = false;
		} else {
			new CrashReportThread(this).start();
			ifWatchdog = true;
		}
		if ((ifWatchdog) || (defaultExceptionHandler == null)) {

			try {
				Thread.sleep(3000);
			} catch (InterruptedException e1) {
			}

			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		} else {
			defaultExceptionHandler.uncaughtException(paramThread, paramThrowable);
		}
	}
}
