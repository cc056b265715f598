/*
 * Opens the "action" SQLite database through one shared helper and hands out the OrmTag DAO.
 * getHelper builds the instance once, getTagDao makes the DAO on first use, and onCreate makes the
 * OrmTag table when the database is new.
 */
package com.brirebex.musicclient.orm.action;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brirebex.musicclient.orm.main.BelletoDbHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Helper over the "action" database, which holds the file tags (OrmTag) that TagThread uploads.
 */
public class ActionHelper extends BelletoDbHelper<OrmTag> {

	private static final String DATABASE_NAME = "action";
	private static final int DATABASE_VERSION = 1;

	private static ActionHelper helper;
	private Dao<OrmTag, Integer> mDaoTag;

	public static synchronized ActionHelper getHelper(Context context) {
		if (helper == null) {
			// The static instance outlives every screen, so it holds the application context
			// rather than the caller's.
			helper = new ActionHelper(context.getApplicationContext());
		}
		return helper;
	}

	private ActionHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public Dao<OrmTag, Integer> getTagDao() {
		if (mDaoTag == null) {
			try {
				// On SQLException mDaoTag stays null, so this call returns null and the next call
				// tries again.
				mDaoTag = getDao(OrmTag.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return mDaoTag;
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, OrmTag.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}
}
