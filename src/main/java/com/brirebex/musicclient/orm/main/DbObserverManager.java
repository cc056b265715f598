/*
 * Singleton that keeps one observer list per table category and passes save and delete events to
 * them. Callers register a DBObserver under one of the TYPE_ codes with regeditObserver. Database
 * helpers report events with the same code, and each on-method switches on that code to pick the
 * matching list, then calls every observer in it in registration order. Any code outside the five
 * constants falls to the default branch and notifies no one. Only getInstance is synchronized; the
 * lists themselves are plain ArrayLists shared by registration and dispatch.
 */
package com.brirebex.musicclient.orm.main;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class DbObserverManager {
	/**
	 * Category codes that select the observer list; helpers and registrants must use the same
	 * value, e.g. 2 routes both registration and events to mDBDownloadObservers.
	 */
	public static final int TYPE_HISTORY = 0;
	public static final int TYPE_AUTO_HISTORY = 1;
	public static final int TYPE_DOWNLOAD = 2;
	public static final int TYPE_SONGLIST = 3;
	public static final int TYPE_SONGLIST_SONG = 4;
	/**
	 * Created lazily by getInstance and null until the first call.
	 */
	private static DbObserverManager mManager;
	
	/**
	 * One list per category; the fields are public, so code that adds to them directly skips the
	 * duplicate check in regeditObserver.
	 */
	public List<DBObserver> mDBHistoryObservers = new ArrayList<DBObserver>();
	public List<DBObserver> mDBAutoHistoryObservers = new ArrayList<DBObserver>();
	public List<DBObserver> mDBDownloadObservers = new ArrayList<DBObserver>();
	public List<DBObserver> mDBSonglistObservers = new ArrayList<DBObserver>();
	public List<DBObserver> mDBSonglistSongObservers = new ArrayList<DBObserver>();
	
	/**
	 * Private, so getInstance is the only way to obtain the manager.
	 */
	private DbObserverManager(){}
	
	/**
	 * Synchronized on the class so two threads calling at the same moment cannot each create a
	 * manager.
	 */
	public synchronized static DbObserverManager getInstance() {
		if (mManager == null) {
			mManager = new DbObserverManager();
		}
		return mManager;
	}
	
	/**
	 * Unchecked warnings are suppressed because the lists hold raw DBObservers. The entity reaches
	 * each observer of the chosen category unchanged, so the observer's own type parameter decides
	 * what it expects.
	 */
	@SuppressWarnings("unchecked")
	public void onDelete(int type, Object entity, boolean isSuccess) {
		switch (type) {
		case TYPE_HISTORY:
			for (DBObserver dbObserver : mDBHistoryObservers) {
				dbObserver.onDelete(entity, isSuccess);
			}
			break;
		case TYPE_AUTO_HISTORY:
			for (DBObserver dbObserver : mDBAutoHistoryObservers) {
				dbObserver.onDelete(entity, isSuccess);
			}
			break;
		case TYPE_DOWNLOAD:
			for (DBObserver dbObserver : mDBDownloadObservers) {
				dbObserver.onDelete(entity, isSuccess);
			}
			break;
		case TYPE_SONGLIST:
			for (DBObserver dbObserver : mDBSonglistObservers) {
				dbObserver.onDelete(entity, isSuccess);
			}
			break;
		case TYPE_SONGLIST_SONG:
			for (DBObserver dbObserver : mDBSonglistSongObservers) {
				dbObserver.onDelete(entity, isSuccess);
			}
			break;

		// Codes outside 0..4 end here and no observer is called.
		default:
			break;
		}
	}
	
	/**
	 * Same dispatch as onDelete, but each observer gets the whole list in one call rather than one
	 * call per item.
	 */
	@SuppressWarnings("unchecked")
	public void onDeleteList(int type, List list, boolean isSuccess) {
		switch (type) {
		case TYPE_HISTORY:
			for (DBObserver dbObserver : mDBHistoryObservers) {
				dbObserver.onDeleteList(list, isSuccess);
			}
			break;
		case TYPE_AUTO_HISTORY:
			for (DBObserver dbObserver : mDBAutoHistoryObservers) {
				dbObserver.onDeleteList(list, isSuccess);
			}
			break;
		case TYPE_DOWNLOAD:
			for (DBObserver dbObserver : mDBDownloadObservers) {
				dbObserver.onDeleteList(list, isSuccess);
			}
			break;
		case TYPE_SONGLIST:
			for (DBObserver dbObserver : mDBSonglistObservers) {
				dbObserver.onDeleteList(list, isSuccess);
			}
			break;
		case TYPE_SONGLIST_SONG:
			for (DBObserver dbObserver : mDBSonglistSongObservers) {
				dbObserver.onDeleteList(list, isSuccess);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Save events carry no success flag, unlike the delete events above.
	 */
	@SuppressWarnings("unchecked")
	public void onSave(int type, Object entity) {
		switch (type) {
		case TYPE_HISTORY:
			for (DBObserver dbObserver : mDBHistoryObservers) {
				dbObserver.onSave(entity);
			}
			break;
		case TYPE_AUTO_HISTORY:
			for (DBObserver dbObserver : mDBAutoHistoryObservers) {
				dbObserver.onSave(entity);
			}
			break;
		case TYPE_DOWNLOAD:
			for (DBObserver dbObserver : mDBDownloadObservers) {
				dbObserver.onSave(entity);
			}
			break;
		case TYPE_SONGLIST:
			for (DBObserver dbObserver : mDBSonglistObservers) {
				dbObserver.onSave(entity);
			}
			break;
		case TYPE_SONGLIST_SONG:
			for (DBObserver dbObserver : mDBSonglistSongObservers) {
				dbObserver.onSave(entity);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Passes the list unchanged to every observer of the chosen category.
	 */
	@SuppressWarnings("unchecked")
	public void onSaveList(int type, List list) {
		switch (type) {
		case TYPE_HISTORY:
			for (DBObserver dbObserver : mDBHistoryObservers) {
				dbObserver.onSaveList(list);
			}
			break;
		case TYPE_AUTO_HISTORY:
			for (DBObserver dbObserver : mDBAutoHistoryObservers) {
				dbObserver.onSaveList(list);
			}
			break;
		case TYPE_DOWNLOAD:
			for (DBObserver dbObserver : mDBDownloadObservers) {
				dbObserver.onSaveList(list);
			}
			break;
		case TYPE_SONGLIST:
			for (DBObserver dbObserver : mDBSonglistObservers) {
				dbObserver.onSaveList(list);
			}
			break;
		case TYPE_SONGLIST_SONG:
			for (DBObserver dbObserver : mDBSonglistSongObservers) {
				dbObserver.onSaveList(list);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Adds the observer only if contains finds no equal entry, so registering the same observer
	 * twice still yields one callback per event.
	 */
	@SuppressWarnings({ "unchecked" })
	public void regeditObserver(int type, DBObserver observer) {
		switch (type) {
		case TYPE_HISTORY:
			if (!mDBHistoryObservers.contains(observer)) {
				mDBHistoryObservers.add(observer);			
			}
			break;
		case TYPE_AUTO_HISTORY:
			if (!mDBAutoHistoryObservers.contains(observer)) {
				mDBAutoHistoryObservers.add(observer);			
			}
			break;
		case TYPE_DOWNLOAD:
			if (!mDBDownloadObservers.contains(observer)) {
				mDBDownloadObservers.add(observer);			
			}
			break;
		case TYPE_SONGLIST:
			if (!mDBSonglistObservers.contains(observer)) {
				mDBSonglistObservers.add(observer);			
			}
			break;
		case TYPE_SONGLIST_SONG:
			if (!mDBSonglistSongObservers.contains(observer)) {
				mDBSonglistSongObservers.add(observer);			
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Removes the entry if present; unregistering an observer that was never added, or passing an
	 * unknown code, changes nothing.
	 */
	@SuppressWarnings("unchecked")
	public void unRegeditObserver(int type, DBObserver observer) {
		switch (type) {
		case TYPE_HISTORY:
			if (mDBHistoryObservers.contains(observer)) {
				mDBHistoryObservers.remove(observer);			
			}
			break;
		case TYPE_AUTO_HISTORY:
			if (mDBAutoHistoryObservers.contains(observer)) {
				mDBAutoHistoryObservers.remove(observer);			
			}
			break;
		case TYPE_DOWNLOAD:
			if (mDBDownloadObservers.contains(observer)) {
				mDBDownloadObservers.remove(observer);			
			}
			break;
		case TYPE_SONGLIST:
			if (mDBSonglistObservers.contains(observer)) {
				mDBSonglistObservers.remove(observer);			
			}
			break;
		case TYPE_SONGLIST_SONG:
			if (mDBSonglistSongObservers.contains(observer)) {
				mDBSonglistSongObservers.remove(observer);			
			}
			break;

		default:
			break;
		}
	}
}
