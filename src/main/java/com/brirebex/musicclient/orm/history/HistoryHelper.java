/*
 * Wraps an ORMLite-backed SQLite database holding history, unidentified-record and news tables
 * behind one shared, reference-counted instance: getHelper creates it on first use and bumps a
 * counter, and close closes the database only when that counter returns to zero. History rows are
 * split by a type column: types 0, 1 and 4 are read as plain history, and types 2 and 3 as auto
 * entries. Deletes normally set is_delete instead of removing the row. Rows of the current uid
 * with server_id 0 or is_delete 1 are what the upload queries return. Saves and deletes of types
 * 1, 2 and 3 can be reported through onSave or onDelete with code 0 for type 1 and code 1 for
 * types 2 and 3. SQL failures are printed and swallowed, so callers get an empty list, 0, false or
 * null instead of an exception.
 */
package com.brirebex.musicclient.orm.history;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.brirebex.musicclient.orm.main.BelletoDbHelper;
import com.brirebex.musicclient.util.TimeUtils;
import com.brirebex.musicclient.util.UserSession;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Single shared helper over the "brirebex" database holding the history, unidentified-record
 * and news tables; callers obtain it through getHelper and pair each call with one close.
 */
public class HistoryHelper extends BelletoDbHelper {

	private static final String DATABASE_NAME = "brirebex";
	/**
	 * Raising this runs onUpgrade, whose steps are each gated on oldVersion, so a new schema
	 * change needs a new version and a matching oldVersion check.
	 */
	private static final int DATABASE_VERSION = 5;

	/**
	 * Created lazily by getHelper and reset to null by the last close, so the next getHelper
	 * builds a fresh instance with fresh DAOs.
	 */
	private static HistoryHelper helper = null;
	private Dao<OrmHistory, Long> mDaoHistory = null;
	private Dao<OrmUnidentify, Long> mDaoUnidentify = null;
	private Dao<OrmNews, Integer> mDaoNews;
	/**
	 * Counts getHelper calls not yet matched by close; getHelper (static synchronized) and close
	 * both lock HistoryHelper.class, so creation plus increment and decrement plus reset never
	 * interleave.
	 */
	private static final AtomicInteger usageCounter = new AtomicInteger(0);

	/**
	 * Example: two callers each call getHelper and the counter reaches 2; the first close drops it
	 * to 1 and the database stays open, and the second close drops it to 0 and shuts it.
	 */
	public static synchronized HistoryHelper getHelper(Context context) {
		if (helper == null) {
			helper = new HistoryHelper(context);
		}
		usageCounter.incrementAndGet();

		return helper;
	}

	private HistoryHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// The DAOs are fetched eagerly because nearly every method uses the fields directly
		// without a null check; deleteOutlineHistory is the one that re-fetches first.
		getHistoryDao();
		getOutlineDao();
		getDaoNews();
	}

	/**
	 * Caches the DAO on first success; if getDao throws, the field stays null and null is
	 * returned.
	 */
	public Dao<OrmHistory, Long> getHistoryDao() {
		if (mDaoHistory == null) {
			try {
				mDaoHistory = getDao(OrmHistory.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return mDaoHistory;
	}

	private Dao<OrmUnidentify, Long> getOutlineDao() {
		if (mDaoUnidentify == null) {
			try {
				mDaoUnidentify = getDao(OrmUnidentify.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return mDaoUnidentify;
	}

	/**
	 * Sets the new-claim flag on the history entry with the given id.
	 * 
	 * @param uniqueId
	 */
	public void claimHistory(long uniqueId) {
		try {
			UpdateBuilder<OrmHistory, Long> updateHistory = mDaoHistory.updateBuilder();
			// Only the row whose _id matches is changed; an unknown id updates nothing and raises
			// no error.
			updateHistory.updateColumnValue("is_new_claim", 1).where().eq("_id", uniqueId);
			updateHistory.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the new-claim flag on all history entries.
	 */
	public void clealAllNewClaimHistoryFlag() {
		try {
			UpdateBuilder<OrmHistory, Long> updateHistory = mDaoHistory.updateBuilder();
			// No where clause, so every history row gets is_new_claim 0.
			updateHistory.updateColumnValue("is_new_claim", 0);
			updateHistory.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void close() {
		synchronized (HistoryHelper.class) {
			// Only the close that brings the count to 0 closes the database and drops the shared
			// instance; earlier calls only decrement.
			if (usageCounter.decrementAndGet() == 0) {
				super.close();
				mDaoHistory = null;
				mDaoUnidentify = null;
				helper = null;
			}
		}
	}

	/** assigns the current uid to history entries that have an empty uid */
	public void closeAllOldData() {
		UpdateBuilder<OrmHistory, Long> historyUpdate = mDaoHistory.updateBuilder();
		try {
			// The empty uid is the default given to the column by the version-4 upgrade, so rows
			// older than that upgrade are handed to the current UserSession.uid.
			historyUpdate.updateColumnValue("uid", UserSession.uid).where().eq("uid", "");
			historyUpdate.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void delete(long position) {
		// Default is a soft delete that is also reported.
		delete(position, false, true);
	}

	/**
	 * With isDeleteImmediately the row is removed; otherwise is_delete becomes 1 and the row
	 * stays, where the getNeedUploadDelete queries can find it. An unknown id does nothing.
	 */
	public void delete(long position, boolean isDeleteImmediately, boolean notifyWebServer) {
		try {
			OrmHistory historys = mDaoHistory.queryForId(position);
			if (historys != null) {
				if (isDeleteImmediately) {
					mDaoHistory.delete(historys);
				} else {
					historys.setIsDelete(1);
					mDaoHistory.update(historys);
				}
			}
			// Type 1 is reported with code 0, types 2 and 3 with code 1; any other type is deleted
			// but not reported.
			if (notifyWebServer && historys != null) {
				if (historys.getType() == 1) {
					onDelete(0, historys, false);
				} else if (historys.getType() == 2 || historys.getType() == 3) {
					onDelete(1, historys, false);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Marks all non-deleted auto entries with the same md5 as deleted.
	 * 
	 * @param historyInfo
	 * @return true if one of the deleted entries carried the new-claim flag
	 */
	public boolean deleteAutoHistory(OrmHistory historyInfo) {
		boolean isNeedUpdate = false;

		try {
			List<OrmHistory> historys = null;
			Where<OrmHistory, Long> wherehis = mDaoHistory.queryBuilder().where();

			// The or is nested inside the and, giving (type 3 OR type 2) AND md5 matches AND
			// is_delete 0.
			wherehis.and(wherehis.or(wherehis.eq("type", 3), wherehis.eq("type", 2)),
					wherehis.eq("md5", historyInfo.getMd5()), wherehis.eq("is_delete", 0));

			historys = wherehis.query();

			for (OrmHistory history : historys) {
				// Each match goes through the soft-delete-and-report path, one query and one
				// update per row; the flag is read from the row as queried, before the delete.
				delete(history.get_id(), false, true);
				if (history.isNewClaim() == 1) {
					isNeedUpdate = true;
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return isNeedUpdate;
	}

	public void deleteOutlineHistory(long id) {
		// The only method that re-fetches a missing DAO before using it; it also catches any
		// Exception, not just SQLException.
		if (mDaoUnidentify == null) {
			getOutlineDao();
		}

		try {
			mDaoUnidentify.deleteById(id);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public List<OrmHistory> getAllNewclaimHistory() {
		List<OrmHistory> historys = null;
		
		try {
			// Unlike the other list getters, a failed query returns null here, not an empty list.
			historys = mDaoHistory.queryBuilder().where().eq("is_new_claim", 1).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return historys;
	}

	public List<OrmHistory> getAutoHistory() {
		List<OrmHistory> historys = null;
		try {
			// Newest first by descending _id, with soft-deleted rows left out.
			Where<OrmHistory, Long> whereHis = mDaoHistory.queryBuilder().orderBy("_id", false).where();
			whereHis.and(whereHis.or(whereHis.eq("type", 2),
					whereHis.eq("type", 3)), whereHis.eq("is_delete", 0));
			historys = whereHis.query();
		} catch (SQLException e) {
			e.printStackTrace();
			historys = new ArrayList<OrmHistory>();
		}

		return historys;
	}

	public int getAutoUnreadCount() {
		int rows = 0;
		try {
			Where<OrmHistory, Long> whereHis = mDaoHistory.queryBuilder().where();
			// count non-deleted entries of type 3
			whereHis.eq("type", 3).and().eq("is_delete", 0);
			// countOf returns a long, cast to int here; 0 is returned on error.
			rows = (int) whereHis.countOf();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return rows;
	}

	public Dao<OrmNews, Integer> getDaoNews() {
		if (mDaoNews == null) {
			try {
				mDaoNews = getDao(OrmNews.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return mDaoNews;
	}

	public List<OrmHistory> getHistory() {
		List<OrmHistory> historys = null;
		try {
			Where<OrmHistory, Long> whereHis = mDaoHistory.queryBuilder().orderBy("_id", false).where();
			// Plain history covers types 0, 1 and 4; types 2 and 3 go through getAutoHistory.
			whereHis.and(whereHis.or(whereHis.eq("type", 1), whereHis.eq("type", 4),
					whereHis.eq("type", 0)), whereHis.eq("is_delete", 0));

			historys = whereHis.query();
		} catch (SQLException e) {
			e.printStackTrace();
			historys = new ArrayList<OrmHistory>();
		}

		return historys;
	}

	/** get max server ID for auto tracks of the current user in local db */
	public int getMaxAutoHistoryServerId() {
		// Ordering by server_id descending and taking the first row yields the largest id. Returns
		// 0 when nothing matches or the query fails, which is also the value the upload queries
		// look for.
		QueryBuilder<OrmHistory, Long> queryBuilder = mDaoHistory.queryBuilder().orderBy("server_id", false);

		try {

			Where<OrmHistory, Long> where = queryBuilder.where();
			where.and(where.or(where.eq("type", 2), where.eq("type", 3)),
					where.eq("uid", UserSession.uid), where.eq("is_delete", 0));

			OrmHistory histroy = queryBuilder.queryForFirst();
			if (histroy != null) {
				return histroy.getServerId();
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return 0;
	}

	/** get max server ID for history tracks of the current user in local db */
	public int getMaxHistoryServerId() {
		QueryBuilder<OrmHistory, Long> queryBuilder = mDaoHistory.queryBuilder().orderBy("server_id", false);

		try {

			Where<OrmHistory, Long> where = queryBuilder.where();
			where.eq("type", 1).and().eq("uid", UserSession.uid).and().eq("is_delete", 0);

			OrmHistory histroy = queryBuilder.queryForFirst();
			if (histroy != null) {
				return histroy.getServerId();
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return 0;
	}

	public List<OrmHistory> getNeedUploadAutoHistory() {
		List<OrmHistory> historys = null;
		try {
			Where<OrmHistory, Long> whereHis = mDaoHistory.queryBuilder().where();
			// ORMLite chains these operators left to right, so this reads ((type 2 OR type 3) AND
			// is_delete 0) AND server_id 0 AND uid, the same grouping that getAutoHistory writes
			// out explicitly.
			whereHis.eq("type", 2).or().eq("type", 3).and()
					.eq("is_delete", 0).and().eq("server_id", 0).and().eq("uid", UserSession.uid);
			historys = whereHis.query();
		} catch (SQLException e) {
			e.printStackTrace();
			historys = new ArrayList<OrmHistory>();
		}

		return historys;
	}

	public List<OrmHistory> getNeedUploadDeleteAutoHistory() {
		List<OrmHistory> historys = null;
		try {
			Where<OrmHistory, Long> whereHis = mDaoHistory.queryBuilder().where();
			// Same left-to-right grouping: (type 2 OR type 3) AND is_delete 1 AND uid. No
			// server_id filter is applied.
			whereHis.eq("type", 2).or().eq("type", 3).and()
					.eq("is_delete", 1).and().eq("uid", UserSession.uid);
			historys = whereHis.query();
		} catch (SQLException e) {
			e.printStackTrace();
			historys = new ArrayList<OrmHistory>();
		}

		return historys;
	}

	public List<OrmHistory> getNeedUploadDeleteHistory() {
		List<OrmHistory> historys = null;
		try {
			Where<OrmHistory, Long> whereHis = mDaoHistory.queryBuilder().where();
			whereHis.eq("type", 1).and().eq("is_delete", 1).and().eq("uid", UserSession.uid);
			historys = whereHis.query();
		} catch (SQLException e) {
			e.printStackTrace();
			historys = new ArrayList<OrmHistory>();
		}

		return historys;
	}

	public List<OrmHistory> getNeedUploadHistory() {
		List<OrmHistory> historys = null;
		try {
			Where<OrmHistory, Long> whereHis = mDaoHistory.queryBuilder().where();
			whereHis.eq("type", 1).and().eq("is_delete", 0).and().eq("server_id", 0).and()
					.eq("uid", UserSession.uid);
			historys = whereHis.query();
		} catch (SQLException e) {
			e.printStackTrace();
			historys = new ArrayList<OrmHistory>();
		}

		return historys;
	}

	public int getNewClaimCount() {
		int count = 0;
		try {
			count = (int) mDaoHistory.queryBuilder().where().eq("is_new_claim", 1).countOf();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return count;
	}

	public List<OrmUnidentify> getOutlineHistory() {
		List<OrmUnidentify> outlines = null;
		try {
			// Only unidentified records of type 0 or 1 are listed, newest first.
			outlines = mDaoUnidentify.queryBuilder().orderBy("_id", false).where().eq("type", 1).or()
					.eq("type", 0).query();
		} catch (Exception e) {
			e.printStackTrace();
			outlines = new ArrayList<OrmUnidentify>();
		}

		return outlines;
	}

	public int getOutlineHistoryCount() {
		int rows = 0;
		try {
			rows = (int) mDaoUnidentify.queryBuilder().orderBy("_id", false).where().eq("type", 1).or()
					.eq("type", 0).countOf();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return rows;
	}

	/**
	 * 未读信息总数
	 * 
	 * @return
	 */
	public int getUnreadNewCount() {

		int rows = 0;
		try {

			Where<OrmNews, Integer> where = mDaoNews.queryBuilder().where();
			where.eq(OrmNews.DELTYPE, 0).and().eq(OrmNews.READTYPE, 0);

			rows = (int) where.countOf();

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return rows;
	}

	/**
	 * return number of non-deleted auto historys with the same md5
	 */
	public int isHistoryExit(OrmHistory historyInfo) {
		int rows = 0;
		try {
			Where<OrmHistory, Long> wherehis = mDaoHistory.queryBuilder().where();

			// Same filter as deleteAutoHistory, but only counts; 0 means no live auto entry shares
			// the md5, and it is also returned on error.
			wherehis.and(wherehis.or(wherehis.eq("type", 3), wherehis.eq("type", 2)),
					wherehis.eq("md5", historyInfo.getMd5()), wherehis.eq("is_delete", 0));

			rows = (int) wherehis.countOf();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return rows;
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			// A fresh install builds all three tables at the current version, so onUpgrade does
			// not run for it.
			TableUtils.createTable(connectionSource, OrmHistory.class);
			TableUtils.createTable(connectionSource, OrmUnidentify.class);
			TableUtils.createTable(connectionSource, OrmNews.class);
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// Example: upgrading from 3 runs both oldVersion < 4 blocks and then the < 5 block;
		// upgrading from 4 only adds is_new_claim.
		if(oldVersion < 4){
			try {
				TableUtils.createTableIfNotExists(connectionSource, OrmNews.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		if (oldVersion < 4) {
			// These execSQL calls sit outside any try, so a failing ALTER propagates out of
			// onUpgrade, unlike the table creation above.
			db.execSQL("ALTER TABLE " + "history" + " ADD " + "server_id" + " INTEGER " + " DEFAULT " + 0);
			db.execSQL("ALTER TABLE " + "history" + " ADD " + "is_delete" + " INTEGER " + " DEFAULT " + 0);
			db.execSQL("ALTER TABLE " + "history" + " ADD " + "uid" + " VARCHAR " + " DEFAULT " + "''");
			// Runs after the uid column exists, filling the '' default with the current user.
			closeAllOldData();
		}
		
		if (oldVersion < 5) {
			// add new claim flag
			db.execSQL("ALTER TABLE " + "history" + " ADD " + "is_new_claim" + " INTEGER " + " DEFAULT 0");
		}
	}

	public void save(OrmHistory history) {
		save(history, true);
	}

	/**
	 * Saves a recognition reply (json) under id: type 1 is one song (md5 set), 0 several songs
	 * (desc lists their titles, no md5).
	 */
	public OrmHistory saveResult(long id, String json, String desc, String md5, int type) {
		OrmHistory history = new OrmHistory();
		history.set_id(id);
		// String.getBytes() without an argument uses the platform default charset.
		history.setData(json.getBytes());
		history.setDate(TimeUtils.currentDate());
		history.setDesc(desc);
		// Duration, mark and success are fixed values here; only id, json, desc, md5 and type
		// vary.
		history.setDuration(10);
		history.setMark(0);
		history.setMd5(md5);
		history.setSuccess(1);
		history.setType(type);
		// This goes through save with reporting, so type 1 reaches onSave with code 0, while type
		// 0 is only stored.
		save(history);
		return history;
	}

	/**
	 * stores the history for the current user and optionally reports it
	 * @param history
	 * @param isNeedApi
	 */
	public void save(OrmHistory history, boolean isNeedApi) {
		// The uid is stamped before insert so the uid-filtered upload and max-server-id queries
		// include this row.
		history.setUid(UserSession.uid);
		try {
			// If create throws, the report below is skipped because the exception leaves the try
			// block.
			mDaoHistory.create(history);
			if (isNeedApi) {
				if (history.getType() == 1) {
					onSave(0, history);

				} else if (history.getType() == 2 || history.getType() == 3) {
					onSave(1, history);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void saveNew(OrmNews news) {
		try {
			mDaoNews.create(news);

		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	public void saveOutlineHistory(OrmUnidentify unidentify) {
		try {
			mDaoUnidentify.create(unidentify);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	public void update(OrmHistory history) {

		try {
			// Writes every column of the passed object to the row with its _id.
			mDaoHistory.update(history);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	public void updateNew(OrmNews news) {
		try {
			mDaoNews.update(news);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void updateServerId(OrmHistory history, int serverId){
		try {
			
			// Reloads the stored row and changes only server_id, so other fields of the passed
			// object are not written back; a missing row is ignored.
			OrmHistory stored = mDaoHistory.queryForId(history.get_id());
			if (stored != null) {
				stored.setServerId(serverId);
				mDaoHistory.update(stored);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * sets the server ID on the first entry with this md5 whose id divided by
	 * 1000 equals sortKey
	 */
	public boolean updateServerId(String md5, long sortKey, int serverId) {
		boolean updated = false;
		try {
			// Every row with this md5 is loaded, of any type and any deletion state.
			List<OrmHistory> updateItems = mDaoHistory.queryForEq("md5", md5);
			for (OrmHistory ormHistoryUpdate : updateItems) {

				// Integer division drops the last three digits: an _id of 1700000000123 matches a
				// sortKey of 1700000000.
				if((ormHistoryUpdate.get_id()/1000)==sortKey){
					
					ormHistoryUpdate.setServerId(serverId);
					mDaoHistory.update(ormHistoryUpdate);
					updated = true;
					// Only the first matching row is updated; because the loop stops on a match,
					// false is returned only when no row matches or the query fails.
					break;
				}else{
					updated = false;
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
			updated = false;
		}
		return updated;
	}

}
