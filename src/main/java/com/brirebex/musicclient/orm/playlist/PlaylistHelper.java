package com.brirebex.musicclient.orm.playlist;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.SparseArray;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.brirebex.musicclient.orm.main.BelletoDbHelper;
import com.brirebex.musicclient.orm.main.DbObserverManager;
import com.brirebex.musicclient.pinyin.PinyinInitials;
import com.brirebex.musicclient.util.LocalSong;
import com.brirebex.musicclient.util.UserSession;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Single shared helper over the "playlist" database: favourites, the local music library, the
 * user's song lists and their songs. Callers obtain it through getHelper and pair each call with
 * one close.
 * 
 * Song lists and their songs are synced like the history: a row with server_id 0 still has to be
 * uploaded, and deleting without deleteImmediately only flags is_delete = 1 until the server has
 * the deletion. Values from callers go into the SQL as arguments.
 */
public class PlaylistHelper extends BelletoDbHelper {

	private static final String DATABASE_NAME = "playlist";
	private static final int DATABASE_VERSION = 1;

	private static PlaylistHelper helper = null;
	private static final AtomicInteger usageCounter = new AtomicInteger(0);

	private Dao<OrmFavorite, Integer> mDaoFavorite;
	private Dao<OrmLocal, Integer> mDaoLocal;
	private Dao<OrmSongMenu, Integer> mDaoSongMenu;
	private Dao<OrmSongMenuSongs, Integer> mDaoSongMenuSongs;

	/**
	 * Every call, including the one that creates the instance, adds one use; the database is only
	 * closed after the same number of close calls.
	 */
	public static synchronized PlaylistHelper getHelper(Context context) {
		if (helper == null) {
			helper = new PlaylistHelper(context.getApplicationContext());
		}
		usageCounter.incrementAndGet();

		return helper;
	}

	private PlaylistHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		getFavouriteDao();
		getDao_local();
		getSongMenuDao();
		getSongMenuSongsDao();
	}

	@Override
	public void close() {
		synchronized (PlaylistHelper.class) {
			if (usageCounter.decrementAndGet() == 0) {
				super.close();
				mDaoFavorite = null;
				mDaoLocal = null;
				mDaoSongMenu = null;
				mDaoSongMenuSongs = null;
				helper = null;
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, OrmFavorite.class);
			TableUtils.createTable(connectionSource, OrmLocal.class);
			TableUtils.createTable(connectionSource, OrmSongMenu.class);
			TableUtils.createTable(connectionSource, OrmSongMenuSongs.class);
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

	/*
	 * DAOs; if getDao fails, the error is only printed and null is returned.
	 */

	public Dao<OrmFavorite, Integer> getFavouriteDao() {
		if (mDaoFavorite == null) {
			try {
				mDaoFavorite = getDao(OrmFavorite.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return mDaoFavorite;
	}

	public Dao<OrmLocal, Integer> getDao_local() {
		if (mDaoLocal == null) {
			try {
				mDaoLocal = getDao(OrmLocal.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return mDaoLocal;
	}

	private Dao<OrmSongMenu, Integer> getSongMenuDao() {
		if (mDaoSongMenu == null) {
			try {
				mDaoSongMenu = getDao(OrmSongMenu.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return mDaoSongMenu;
	}

	public Dao<OrmSongMenuSongs, Integer> getSongMenuSongsDao() {
		if (mDaoSongMenuSongs == null) {
			try {
				mDaoSongMenuSongs = getDao(OrmSongMenuSongs.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return mDaoSongMenuSongs;
	}

	/*
	 * Local music library
	 */

	/**
	 * Adds the songs of a device scan to the library in one transaction. A song whose file is
	 * already in the library (same music_path) is left as it is, so scanning again adds only new
	 * files.
	 */
	public void insertLocalSongs(final List<LocalSong> songs) {
		try {
			mDaoLocal.callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					SelectArg path = new SelectArg();
					for (LocalSong song : songs) {
						path.setValue(song.getPath());
						if (mDaoLocal.queryBuilder().where().eq(OrmLocal.MUSIC_PATH, path).countOf() > 0) {
							continue;
						}
						OrmLocal local = new OrmLocal();
						local.set_id(song.getId());
						local.setTitle(song.getTitle());
						local.setSinger(song.getArtist());
						local.setAlbum(song.getAlbum());
						local.setAlbumid(song.getAlbumId());
						local.setMusic_path(song.getPath());
						local.setFirst(PinyinInitials.firstLetter(song.getTitle()));
						local.setSingerfirst(PinyinInitials.firstLetter(song.getArtist()));
						mDaoLocal.create(local);
					}
					return null;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * Song lists
	 */

	/** All song lists that are not deleted, oldest first. */
	public List<OrmSongMenu> getAllSonglist() {
		List<OrmSongMenu> menus = null;
		try {
			menus = mDaoSongMenu.queryBuilder().orderBy(OrmSongMenu.ID, true).where()
					.eq(OrmSongMenu.IS_DELETE, 0).query();
		} catch (SQLException e) {
			e.printStackTrace();
			menus = new ArrayList<OrmSongMenu>();
		}
		return menus;
	}

	public int getSonglistCount() {
		int rows = 0;
		try {
			rows = (int) mDaoSongMenu.queryBuilder().where().eq(OrmSongMenu.IS_DELETE, 0).countOf();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return rows;
	}

	/** Number of song lists (not deleted) with this name. */
	public int getSonglistCountForName(String name) {
		int rows = 0;
		try {
			rows = (int) mDaoSongMenu.queryBuilder().where().eq(OrmSongMenu.NAME, new SelectArg(name)).and()
					.eq(OrmSongMenu.IS_DELETE, 0).countOf();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return rows;
	}

	/** The list with this server id, deleted or not, or null. */
	public OrmSongMenu getSonglistForServerId(String serverId) {
		try {
			return mDaoSongMenu.queryBuilder().where()
					.eq(OrmSongMenu.SERVER_ID, new SelectArg(Integer.parseInt(serverId))).queryForFirst();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void saveSonglist(OrmSongMenu songMenu) {
		saveSonglist(songMenu, true);
	}

	/**
	 * Creates the list, or updates it when it is already stored. A new list belongs to the current
	 * user (no one while signed out). With isNeedApi the song list observers are told, which
	 * uploads it.
	 */
	public void saveSonglist(OrmSongMenu songMenu, boolean isNeedApi) {
		if (songMenu.getUid() == null) {
			songMenu.setUid(UserSession.uid);
		}
		try {
			mDaoSongMenu.createOrUpdate(songMenu);
			if (isNeedApi) {
				onSave(DbObserverManager.TYPE_SONGLIST, songMenu);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/** Gives the list named oldName the name newName; true if a list was renamed. */
	public boolean renameSonglist(String oldName, String newName) {
		try {
			UpdateBuilder<OrmSongMenu, Integer> update = mDaoSongMenu.updateBuilder();
			update.updateColumnValue(OrmSongMenu.NAME, new SelectArg(newName)).where()
					.eq(OrmSongMenu.NAME, new SelectArg(oldName)).and().eq(OrmSongMenu.IS_DELETE, 0);
			return update.update() > 0;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	/** Adds number songs to the song count of the list. */
	public void updateSongListCount(OrmSongMenu songMenu, int number) {
		songMenu.setNum(songMenu.getNum() + number);
		try {
			mDaoSongMenu.update(songMenu);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/** Sets the server id of the list with this _id. */
	public void updateServerId(int id, int serverId) {
		try {
			UpdateBuilder<OrmSongMenu, Integer> update = mDaoSongMenu.updateBuilder();
			update.updateColumnValue(OrmSongMenu.SERVER_ID, new SelectArg(serverId)).where()
					.eq(OrmSongMenu.ID, new SelectArg(id));
			update.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/** A list has an owner once a user id is stored on it. */
	public boolean isSonglistHaveOwner(String key) {
		try {
			OrmSongMenu menu = mDaoSongMenu.queryBuilder().where().eq(OrmSongMenu.KEY, new SelectArg(key))
					.queryForFirst();
			return menu != null && !TextUtils.isEmpty(menu.getUid());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	/** Makes the current user the owner of the list with this key. */
	public void setSonglistOwnerMine(String key) {
		try {
			UpdateBuilder<OrmSongMenu, Integer> update = mDaoSongMenu.updateBuilder();
			update.updateColumnValue(OrmSongMenu.UID, new SelectArg(UserSession.uid)).where()
					.eq(OrmSongMenu.KEY, new SelectArg(key));
			update.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void deleteSonglist(int id) {
		deleteSonglist(id, false, true);
	}

	/**
	 * Without deleteImmediately the list is only flagged is_delete = 1 and kept for the upload of
	 * the deletion; deleted immediately, its songs go with it. With notifyWebServer the song list
	 * observers are told.
	 */
	public void deleteSonglist(int id, boolean deleteImmediately, boolean notifyWebServer) {
		try {
			OrmSongMenu menu = mDaoSongMenu.queryForId(id);
			if (menu == null) {
				return;
			}
			if (deleteImmediately) {
				DeleteBuilder<OrmSongMenuSongs, Integer> songs = mDaoSongMenuSongs.deleteBuilder();
				songs.where().eq(OrmSongMenuSongs.KEY, new SelectArg(menu.getKey()));
				songs.delete();
				mDaoSongMenu.delete(menu);
			} else {
				menu.setIsDelete(1);
				mDaoSongMenu.update(menu);
			}
			if (notifyWebServer) {
				onDelete(DbObserverManager.TYPE_SONGLIST, menu, deleteImmediately);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/** Lists of the current user that the server has not got yet. */
	public List<OrmSongMenu> getNeedUploadSonglist() {
		List<OrmSongMenu> menus = null;
		try {
			menus = mDaoSongMenu.queryBuilder().where().eq(OrmSongMenu.SERVER_ID, 0).and()
					.eq(OrmSongMenu.IS_DELETE, 0).and().eq(OrmSongMenu.UID, new SelectArg(UserSession.uid))
					.query();
		} catch (SQLException e) {
			e.printStackTrace();
			menus = new ArrayList<OrmSongMenu>();
		}
		return menus;
	}

	/** Lists of the current user deleted here whose deletion has not reached the server yet. */
	public List<OrmSongMenu> getNeedUploadDeleteSongList() {
		List<OrmSongMenu> menus = null;
		try {
			menus = mDaoSongMenu.queryBuilder().where().eq(OrmSongMenu.IS_DELETE, 1).and()
					.eq(OrmSongMenu.UID, new SelectArg(UserSession.uid)).query();
		} catch (SQLException e) {
			e.printStackTrace();
			menus = new ArrayList<OrmSongMenu>();
		}
		return menus;
	}

	/** The largest server id of the current user's lists; 0 when there is none. */
	public int getMaxSongListServerId() {
		try {
			OrmSongMenu menu = mDaoSongMenu.queryBuilder().orderBy(OrmSongMenu.SERVER_ID, false).where()
					.eq(OrmSongMenu.UID, new SelectArg(UserSession.uid)).queryForFirst();
			if (menu != null) {
				return menu.getServerId();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/** Lists that belong to no one (made while signed out) become the current user's. */
	public void closeAllOldSongListData() {
		try {
			UpdateBuilder<OrmSongMenu, Integer> update = mDaoSongMenu.updateBuilder();
			update.updateColumnValue(OrmSongMenu.UID, new SelectArg(UserSession.uid)).where()
					.eq(OrmSongMenu.UID, "");
			update.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/*
	 * Songs in song lists
	 */

	/** The songs of the list with this key that are not deleted, in the order they were added. */
	public List<OrmSongMenuSongs> getAllSongInList(String key) {
		List<OrmSongMenuSongs> songs = null;
		try {
			songs = mDaoSongMenuSongs.queryBuilder().orderBy(OrmSongMenuSongs.ID, true).where()
					.eq(OrmSongMenuSongs.KEY, new SelectArg(key)).and().eq(OrmSongMenuSongs.IS_DELETE, 0)
					.query();
		} catch (SQLException e) {
			e.printStackTrace();
			songs = new ArrayList<OrmSongMenuSongs>();
		}
		return songs;
	}

	/** Whether the list already holds a song (not deleted) with this title and singer. */
	public boolean isSongInList(String key, String title, String singer) {
		try {
			return mDaoSongMenuSongs.queryBuilder().where().eq(OrmSongMenuSongs.KEY, new SelectArg(key)).and()
					.eq(OrmSongMenuSongs.TITLE, new SelectArg(title)).and()
					.eq(OrmSongMenuSongs.SINGER, new SelectArg(singer)).and()
					.eq(OrmSongMenuSongs.IS_DELETE, 0).countOf() > 0;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	/** The song with this md5 in the list with this key, or null. */
	public OrmSongMenuSongs getSongInListForMd5(String key, String md5) {
		try {
			return mDaoSongMenuSongs.queryBuilder().where().eq(OrmSongMenuSongs.KEY, new SelectArg(key)).and()
					.eq(OrmSongMenuSongs.MD5, new SelectArg(md5)).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void saveSongMenuSong(OrmSongMenuSongs song) {
		saveSongMenuSong(song, true);
	}

	/**
	 * With isNeedApi the observers of song list songs are told, which uploads the song.
	 */
	public void saveSongMenuSong(OrmSongMenuSongs song, boolean isNeedApi) {
		try {
			mDaoSongMenuSongs.create(song);
			if (isNeedApi) {
				onSave(DbObserverManager.TYPE_SONGLIST_SONG, song);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void deleteSongMenuSong(OrmSongMenuSongs song) {
		deleteSongMenuSong(song, false, true);
	}

	/**
	 * Without deleteImmediately the song is only flagged is_delete = 1 and kept for the upload of
	 * the deletion. With notifyWebServer the observers of song list songs are told.
	 */
	public void deleteSongMenuSong(OrmSongMenuSongs song, boolean deleteImmediately, boolean notifyWebServer) {
		if (song == null) {
			return;
		}
		try {
			if (deleteImmediately) {
				mDaoSongMenuSongs.delete(song);
			} else {
				song.setIsDelete(1);
				mDaoSongMenuSongs.update(song);
			}
			if (notifyWebServer) {
				onDelete(DbObserverManager.TYPE_SONGLIST_SONG, song, deleteImmediately);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/** Sets the server id (the sync state) of this song. */
	public void updateSongServerId(OrmSongMenuSongs song, int serverId) {
		try {
			UpdateBuilder<OrmSongMenuSongs, Integer> update = mDaoSongMenuSongs.updateBuilder();
			update.updateColumnValue(OrmSongMenuSongs.SERVER_ID, new SelectArg(serverId)).where()
					.eq(OrmSongMenuSongs.ID, new SelectArg(song.get_id()));
			update.update();
			song.setServerId(serverId);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Songs not uploaded yet (server_id 0), by the server id of their list; only lists of the
	 * current user that the server already has are taken.
	 */
	public SparseArray<List<OrmSongMenuSongs>> getNeedUploadSongListSong() {
		return getSongsOfUploadedLists(false);
	}

	/**
	 * Songs deleted here whose deletion has not reached the server yet, by the server id of their
	 * list; only lists of the current user that the server already has are taken.
	 */
	public SparseArray<List<OrmSongMenuSongs>> getNeedUploadDeleteSongListSong() {
		return getSongsOfUploadedLists(true);
	}

	private SparseArray<List<OrmSongMenuSongs>> getSongsOfUploadedLists(boolean deleted) {
		SparseArray<List<OrmSongMenuSongs>> result = new SparseArray<List<OrmSongMenuSongs>>();
		try {
			List<OrmSongMenu> menus = mDaoSongMenu.queryBuilder().where().gt(OrmSongMenu.SERVER_ID, 0).and()
					.eq(OrmSongMenu.IS_DELETE, 0).and().eq(OrmSongMenu.UID, new SelectArg(UserSession.uid))
					.query();
			for (OrmSongMenu menu : menus) {
				Where<OrmSongMenuSongs, Integer> where = mDaoSongMenuSongs.queryBuilder().where();
				where.eq(OrmSongMenuSongs.KEY, new SelectArg(menu.getKey()));
				if (deleted) {
					where.and().eq(OrmSongMenuSongs.IS_DELETE, 1);
				} else {
					where.and().eq(OrmSongMenuSongs.IS_DELETE, 0).and().eq(OrmSongMenuSongs.SERVER_ID, 0);
				}
				result.put(menu.getServerId(), where.query());
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
}
