/*
 * Abstract OrmLite open helper that passes save and delete outcomes for entities of type T to the
 * process-wide DbObserverManager, tagged with an int category code. Subclasses call these
 * protected hooks after their own database work, and the manager picks which observer list
 * receives each event.
 */
package com.brirebex.musicclient.orm.main;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import java.util.List;

public abstract class BelletoDbHelper<T> extends OrmLiteSqliteOpenHelper {

	private DbObserverManager mObserverManager;
	
	protected BelletoDbHelper(Context context, String databaseName,
			SQLiteDatabase.CursorFactory factory, int databaseVersion) {
		super(context, databaseName, factory, databaseVersion);
		
		// Taken from the singleton, so every helper subclass notifies the same observer lists.
		mObserverManager = DbObserverManager.getInstance();
	}

	protected void onDelete(int type, T entity, boolean isSuccess) {
		mObserverManager.onDelete(type, entity, isSuccess);
	}

	protected void onDeleteList(int type, List<T> list, boolean isSuccess) {
		mObserverManager.onDeleteList(type, list, isSuccess);
	}

	protected void onSave(int type, T entity) {
		mObserverManager.onSave(type, entity);
	}

	protected void onSaveList(int type, List<T> list) {
		mObserverManager.onSaveList(type, list);
	}
}
