/*
 * Callers reach a user's database through SocialHelperAware, which calls the package-private
 * getHelper once per uid and close once on release. The static map and each instance's usage
 * count, both guarded by the SocialHelper.class monitor, decide when the SQLite connection really
 * closes. Each DAO getter builds its DAO lazily from the open helper. Each save method routes its
 * list through saveInBatch, which writes every item with createOrUpdate inside one callBatchTasks
 * call.
 */
package com.brirebex.musicclient.orm.social;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The social database of one user ("social_" + uid): the cached plaza topics, help requests,
 * claim rankings, categories, messages, notices and help texts. There is one instance per uid,
 * handed out through SocialHelperAware; each getHelper adds one use and the database is closed
 * after the same number of close calls.
 */
public class SocialHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME_PREFIX = "social_";
	private static final int DATABASE_VERSION = 1;

	/**
	 * Live instances keyed by uid: put only when a uid has none and removed only when its count
	 * reaches zero, both under the class lock, so a uid has at most one open helper at a time.
	 */
	private static final Map<String, SocialHelper> helpers = new HashMap<String, SocialHelper>();

	private final String uid;
	/**
	 * Number of getHelper calls not yet matched by close, read and written only under the
	 * SocialHelper.class lock, which the static synchronized getHelper also holds.
	 */
	private int usage;

	private Dao<OrmTopicSquare, String> mDaoTopicSquare;
	private Dao<OrmTopicFollow, String> mDaoTopicFollow;
	private Dao<OrmTopicFav, String> mDaoTopicFav;
	private Dao<OrmClaimAll, Integer> mDaoClaimAll;
	private Dao<OrmClaimDay, Integer> mDaoClaimDay;
	private Dao<OrmUserHelp, String> mDaoHelp;
	private Dao<OrmAgr, Integer> mDaoAgr;
	private Dao<OrmMsg, String> mDaoMsg;
	private Dao<OrmNotice, String> mDaoNotice;
	private Dao<OrmTextHelp, String> mDaoTextHelp;

	/**
	 * Locks SocialHelper.class just as close does. Example: two calls for uid "42" return one
	 * instance with usage 2; the first close leaves 1 and the database stays open.
	 */
	static synchronized SocialHelper getHelper(Context context, String uid) {
		SocialHelper helper = helpers.get(uid);
		if (helper == null) {
			// The application context is kept because the instance lives on in the static map
			// after the caller that asked for it is gone.
			helper = new SocialHelper(context.getApplicationContext(), uid);
			helpers.put(uid, helper);
		}
		helper.usage++;
		return helper;
	}

	private SocialHelper(Context context, String uid) {
		// The file name is the prefix plus the uid, so uid "42" gives "social_42" and each user's
		// cache is a separate database; a null cursor factory means the default one.
		super(context, DATABASE_NAME_PREFIX + uid, null, DATABASE_VERSION);
		this.uid = uid;
	}

	@Override
	public void close() {
		synchronized (SocialHelper.class) {
			// Only the last matching close shuts the database; the next getHelper for this uid
			// builds a fresh instance.
			if (--usage == 0) {
				super.close();
				helpers.remove(uid);
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		// SQLiteOpenHelper calls this only when the database file is new. All tables share one
		// try, so if one createTable throws, the tables after it are not created and the error is
		// only printed.
		try {
			TableUtils.createTable(connectionSource, OrmTopicSquare.class);
			TableUtils.createTable(connectionSource, OrmTopicFollow.class);
			TableUtils.createTable(connectionSource, OrmTopicFav.class);
			TableUtils.createTable(connectionSource, OrmClaimAll.class);
			TableUtils.createTable(connectionSource, OrmClaimDay.class);
			TableUtils.createTable(connectionSource, OrmUserHelp.class);
			TableUtils.createTable(connectionSource, OrmAgr.class);
			TableUtils.createTable(connectionSource, OrmMsg.class);
			TableUtils.createTable(connectionSource, OrmNotice.class);
			TableUtils.createTable(connectionSource, OrmTextHelp.class);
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

	/**
	 * Empties the table of the given entity class, e.g. before a fresh first page is stored.
	 */
	public <T> void clearTable(Class<T> clazz) throws SQLException {
		// Deletes every row of the entity's table but keeps the table itself, so the cached DAOs
		// stay usable afterwards.
		TableUtils.clearTable(getConnectionSource(), clazz);
	}

	/*
	 * The DAOs are made on first use; if getDao fails, the error is only printed and null is
	 * returned.
	 */

	public Dao<OrmAgr, Integer> getDaoAgr() {
		if (mDaoAgr == null) {
			try {
				mDaoAgr = getDao(OrmAgr.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return mDaoAgr;
	}

	public Dao<OrmClaimAll, Integer> getDaoClaimAll() {
		if (mDaoClaimAll == null) {
			try {
				mDaoClaimAll = getDao(OrmClaimAll.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return mDaoClaimAll;
	}

	public Dao<OrmClaimDay, Integer> getDaoClaimDay() {
		if (mDaoClaimDay == null) {
			try {
				mDaoClaimDay = getDao(OrmClaimDay.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return mDaoClaimDay;
	}

	public Dao<OrmUserHelp, String> getDaoHelp() {
		if (mDaoHelp == null) {
			try {
				mDaoHelp = getDao(OrmUserHelp.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return mDaoHelp;
	}

	public Dao<OrmMsg, String> getDaoMsg() {
		if (mDaoMsg == null) {
			try {
				mDaoMsg = getDao(OrmMsg.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return mDaoMsg;
	}

	public Dao<OrmNotice, String> getDaoNotice() {
		if (mDaoNotice == null) {
			try {
				mDaoNotice = getDao(OrmNotice.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return mDaoNotice;
	}

	public Dao<OrmTextHelp, String> getDaoTextHelp() {
		if (mDaoTextHelp == null) {
			try {
				mDaoTextHelp = getDao(OrmTextHelp.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return mDaoTextHelp;
	}

	public Dao<OrmTopicFav, String> getDaoTopicFav() {
		if (mDaoTopicFav == null) {
			try {
				mDaoTopicFav = getDao(OrmTopicFav.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return mDaoTopicFav;
	}

	public Dao<OrmTopicFollow, String> getDaoTopicFollow() {
		if (mDaoTopicFollow == null) {
			try {
				mDaoTopicFollow = getDao(OrmTopicFollow.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return mDaoTopicFollow;
	}

	public Dao<OrmTopicSquare, String> getDaoTopicSquare() {
		if (mDaoTopicSquare == null) {
			try {
				mDaoTopicSquare = getDao(OrmTopicSquare.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return mDaoTopicSquare;
	}

	public void saveMsgsInBatchTasks(List<OrmMsg> list) throws Exception {
		saveInBatch(getDaoMsg(), list);
	}

	public void saveNoticesInBatchTasks(List<OrmNotice> list) throws Exception {
		saveInBatch(getDaoNotice(), list);
	}

	public void saveTextHelpInBatchTasks(List<OrmTextHelp> list) throws Exception {
		saveInBatch(getDaoTextHelp(), list);
	}

	public void saveFavTopicsInBatchTasks(List<OrmTopicFav> list) throws Exception {
		saveInBatch(getDaoTopicFav(), list);
	}

	/**
	 * createOrUpdate inserts an item whose id is not stored yet and updates the row that has it,
	 * so a list holding the same id twice ends with the later item's values. All writes run inside
	 * one callBatchTasks call, and an exception from any write ends the loop and reaches the
	 * caller. An empty list writes nothing.
	 */
	private <T> void saveInBatch(final Dao<T, ?> dao, final List<T> list) throws Exception {
		dao.callBatchTasks(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				for (T item : list) {
					dao.createOrUpdate(item);
				}
				return null;
			}
		});
	}

	/**
	 * Claim rankings are saved the same way as messages, but their DAOs are keyed by Integer ids
	 * instead of Strings.
	 */
	public void saveClaimAllInBatchTasks(List<OrmClaimAll> list) throws Exception {
		saveInBatch(getDaoClaimAll(), list);
	}

	public void saveClaimDayInBatchTasks(List<OrmClaimDay> list) throws Exception {
		saveInBatch(getDaoClaimDay(), list);
	}
}
