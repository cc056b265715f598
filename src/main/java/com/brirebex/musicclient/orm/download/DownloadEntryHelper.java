package com.brirebex.musicclient.orm.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.brirebex.musicclient.orm.main.BelletoDbHelper;
import com.brirebex.musicclient.orm.main.DbObserverManager;
import com.brirebex.musicclient.util.StoragePaths;
import com.brirebex.musicclient.util.UserSession;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Single shared helper over the download database. The database file lies in the music download
 * directory, beside the files it lists, so after the download path changes closeHelper drops the
 * open instance and the next getHelper opens the database of the new directory. Callers obtain it
 * through getHelper and pair each call with one close.
 * 
 * Finished downloads are synced like the history: server_id 0 means not uploaded yet, and
 * deleting without deleteImmediately only flags is_delete = 1 until the server has the deletion.
 */
public class DownloadEntryHelper extends BelletoDbHelper<OrmDownloadEntry> {

	private static final String DATABASE_NAME = "download.db";
	private static final int DATABASE_VERSION = 1;

	private static DownloadEntryHelper helper = null;

	/**
	 * Uses of this instance; kept per instance, so closes that arrive after closeHelper dropped it
	 * do not count against the next one.
	 */
	private int usage;
	private Dao<OrmDownloadEntry, String> mDaoDownload;

	public static synchronized DownloadEntryHelper getHelper(Context context) {
		if (helper == null) {
			File dir = new File(StoragePaths.musicDir);
			dir.mkdirs();
			helper = new DownloadEntryHelper(context.getApplicationContext(),
					new File(dir, DATABASE_NAME).getAbsolutePath());
		}
		helper.usage++;

		return helper;
	}

	/**
	 * Closes the shared instance whatever its uses, for a change of the download path.
	 */
	public static synchronized void closeHelper() {
		if (helper != null) {
			helper.closeDatabase();
			helper = null;
		}
	}

	private DownloadEntryHelper(Context context, String databasePath) {
		super(context, databasePath, null, DATABASE_VERSION);
		try {
			mDaoDownload = getDao(OrmDownloadEntry.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void close() {
		synchronized (DownloadEntryHelper.class) {
			if (--usage == 0) {
				closeDatabase();
				if (helper == this) {
					helper = null;
				}
			}
		}
	}

	private void closeDatabase() {
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, OrmDownloadEntry.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Version 1 is the first schema; a later version adds its own "oldVersion < N" step here.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}

	public void save(OrmDownloadEntry entry) {
		save(entry, true);
	}

	/**
	 * Stores the entry for the current user, replacing a stored entry with the same md5. An entry
	 * without a time gets the current one. With isNeedApi the download observers are told, which
	 * uploads the finished downloads.
	 */
	public void save(OrmDownloadEntry entry, boolean isNeedApi) {
		entry.setUid(UserSession.uid);
		if (entry.getTime() == null) {
			entry.setTime(String.valueOf(System.currentTimeMillis()));
		}
		try {
			mDaoDownload.createOrUpdate(entry);
			if (isNeedApi) {
				onSave(DbObserverManager.TYPE_DOWNLOAD, entry);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/** Stores the state, sizes and other fields of an entry that is already stored. */
	public void updateDownloadEntryState(OrmDownloadEntry entry) {
		try {
			mDaoDownload.update(entry);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void delete(OrmDownloadEntry entry) {
		delete(entry, false, true);
	}

	/**
	 * Without deleteImmediately the entry is only flagged is_delete = 1 and kept for the upload of
	 * the deletion. With notifyWebServer the download observers are told.
	 */
	public void delete(OrmDownloadEntry entry, boolean deleteImmediately, boolean notifyWebServer) {
		try {
			if (deleteImmediately) {
				mDaoDownload.delete(entry);
			} else {
				entry.setIsDelete(1);
				mDaoDownload.update(entry);
			}
			if (notifyWebServer) {
				onDelete(DbObserverManager.TYPE_DOWNLOAD, entry, deleteImmediately);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/** Finished downloads that are not deleted. */
	public List<OrmDownloadEntry> getCompleteDownload() {
		List<OrmDownloadEntry> entries = null;
		try {
			entries = mDaoDownload.queryBuilder().where().eq(OrmDownloadEntry.DOWNLOAD_STATE, 1).and()
					.eq(OrmDownloadEntry.IS_DELETE, 0).query();
		} catch (SQLException e) {
			e.printStackTrace();
			entries = new ArrayList<OrmDownloadEntry>();
		}
		return entries;
	}

	/** Downloads that are not finished (paused, running or queued). */
	public List<OrmDownloadEntry> getNoCompleteDownload() {
		List<OrmDownloadEntry> entries = null;
		try {
			entries = mDaoDownload.queryBuilder().where().ne(OrmDownloadEntry.DOWNLOAD_STATE, 1).and()
					.eq(OrmDownloadEntry.IS_DELETE, 0).query();
		} catch (SQLException e) {
			e.printStackTrace();
			entries = new ArrayList<OrmDownloadEntry>();
		}
		return entries;
	}

	/** Finished downloads of the current user that the server has not got yet. */
	public List<OrmDownloadEntry> getCompleteNeedPushInfo() {
		List<OrmDownloadEntry> entries = null;
		try {
			entries = mDaoDownload.queryBuilder().where().eq(OrmDownloadEntry.DOWNLOAD_STATE, 1).and()
					.eq(OrmDownloadEntry.IS_DELETE, 0).and().eq(OrmDownloadEntry.SERVER_ID, 0).and()
					.eq(OrmDownloadEntry.UID, new SelectArg(UserSession.uid)).query();
		} catch (SQLException e) {
			e.printStackTrace();
			entries = new ArrayList<OrmDownloadEntry>();
		}
		return entries;
	}

	/** Downloads of the current user deleted here whose deletion has not reached the server. */
	public List<OrmDownloadEntry> getCompleteDeletedData() {
		List<OrmDownloadEntry> entries = null;
		try {
			entries = mDaoDownload.queryBuilder().where().eq(OrmDownloadEntry.IS_DELETE, 1).and()
					.eq(OrmDownloadEntry.UID, new SelectArg(UserSession.uid)).query();
		} catch (SQLException e) {
			e.printStackTrace();
			entries = new ArrayList<OrmDownloadEntry>();
		}
		return entries;
	}

	/** The largest server id of the current user's downloads; 0 when there is none. */
	public int getMaxServerId() {
		try {
			OrmDownloadEntry entry = mDaoDownload.queryBuilder().orderBy(OrmDownloadEntry.SERVER_ID, false)
					.where().eq(OrmDownloadEntry.UID, new SelectArg(UserSession.uid)).queryForFirst();
			if (entry != null) {
				return entry.getServerId();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Sets the server id of the download with this md5.
	 * 
	 * @return the number of rows changed, 0 when there is no such download
	 */
	public int updateServerId(String md5, int serverId) {
		try {
			UpdateBuilder<OrmDownloadEntry, String> update = mDaoDownload.updateBuilder();
			update.updateColumnValue(OrmDownloadEntry.SERVER_ID, new SelectArg(serverId)).where()
					.eq(OrmDownloadEntry.MD5, new SelectArg(md5));
			return update.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/** Downloads that belong to no one (made while signed out) become the current user's. */
	public void closeAllOldData() {
		try {
			UpdateBuilder<OrmDownloadEntry, String> update = mDaoDownload.updateBuilder();
			update.updateColumnValue(OrmDownloadEntry.UID, new SelectArg(UserSession.uid)).where()
					.eq(OrmDownloadEntry.UID, "");
			update.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
