/*
 * Keeps one helper per process over the text search history database. getHelper creates it on
 * first need and counts each call in a static counter. close shuts the database and forgets the
 * instance only when that counter returns to zero, so the next getHelper builds a fresh one.
 */
package com.brirebex.musicclient.orm.texthistory;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared helper over the "text_history" database of the text search; callers obtain it through
 * getHelper and pair each call with one close.
 */
public class TextHistoryHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "text_history";
	private static final int DATABASE_VERSION = 1;

	private static TextHistoryHelper helper = null;
	/**
	 * Static like helper, so it counts uses across every caller of the single instance; getHelper
	 * and close change it while holding the TextHistoryHelper.class lock.
	 */
	private static final AtomicInteger usageCounter = new AtomicInteger(0);
	private Dao<OrmTextHistory, Long> daoTextHistory = null;

	public static synchronized TextHistoryHelper getHelper(Context context) {
		if (helper == null) {
			helper = new TextHistoryHelper(context);
		}
		usageCounter.incrementAndGet();
		return helper;
	}

	private TextHistoryHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, OrmTextHistory.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}

	/**
	 * A getDao failure is thrown to the caller here. The DAO is keyed by Long to match the long
	 * _id column of OrmTextHistory.
	 */
	public Dao<OrmTextHistory, Long> getDaoTextHistory() throws SQLException {
		if (daoTextHistory == null) {
			daoTextHistory = getDao(OrmTextHistory.class);
		}
		return daoTextHistory;
	}

	@Override
	public void close() {
		synchronized (TextHistoryHelper.class) {
			// Only the last matching close shuts the database and drops the singleton.
			if (usageCounter.decrementAndGet() == 0) {
				super.close();
				// Dropping the DAO along with the closed connection keeps it from being reused.
				daoTextHistory = null;
				helper = null;
			}
		}
	}
}
