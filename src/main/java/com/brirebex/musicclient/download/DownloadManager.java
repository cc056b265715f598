/*
 * Process-wide registry of download entries, loaded from the database on first use and split into
 * incomplete and complete lists plus an md5 index. Actions on entries go as intents to
 * DownloadService, carrying only the md5, which the service resolves again through getEntry. The
 * service's main-thread tasks call the notify methods, which update the lists and fan out to
 * DownloadManagerListener instances under the manager's monitor.
 */
package com.brirebex.musicclient.download;

import android.content.Context;
import android.content.Intent;

import com.brirebex.musicclient.orm.download.DownloadEntryHelper;
import com.brirebex.musicclient.orm.download.OrmDownloadEntry;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.StoragePaths;
import com.brirebex.musicclient.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadManager {
	private Context context;
	private List<DownloadManagerListener> listeners;
	private List<OrmDownloadEntry> incompleteEntries;
	private List<OrmDownloadEntry> completeEntries;
	/**
	 * Covers both lists; it blocks duplicate queuing by md5 and resolves the md5 carried by
	 * service intents.
	 */
	private Map<String, OrmDownloadEntry> entriesByMd5;

	private static DownloadManager instance = null;

	private DownloadManager(Context context) {
		this.context = context;

		this.entriesByMd5 = new HashMap<String, OrmDownloadEntry>();
		this.incompleteEntries = new ArrayList<OrmDownloadEntry>();
		this.completeEntries = Collections
				.synchronizedList(new ArrayList<OrmDownloadEntry>());

		DownloadEntryHelper downloadEntryHelper = DownloadEntryHelper.getHelper(context);

		try {

			// search for incomplete downloads, and set them all to paused

			for (OrmDownloadEntry entry : downloadEntryHelper
					.getNoCompleteDownload()) {
				// Downloads left unfinished by an earlier run come back as paused; this loop
				// changes the state in memory and does not save it.
				entry.setDownloadState(0);
				this.incompleteEntries.add(entry);

				entriesByMd5.put(entry.getMd5(), entry);
			}

			List<OrmDownloadEntry> downloadEntries = downloadEntryHelper
					.getCompleteDownload();
			for (OrmDownloadEntry entry : downloadEntries) {
				completeEntries.add(entry);
				// Complete entries are indexed after incomplete ones, so when both share an md5
				// the index points at the complete one.
				entriesByMd5.put(entry.getMd5(), entry);
			}
		} catch (Exception sqlException) {
			// On a database error the lists keep whatever was loaded before it, and the helper is
			// still closed in finally.
			sqlException.printStackTrace();
		} finally {
			if (downloadEntryHelper != null) {
				downloadEntryHelper.close();
				downloadEntryHelper = null;
			}
		}

		this.listeners = Collections
				.synchronizedList(new ArrayList<DownloadManagerListener>());
	}

	/**
	 * The single instance keeps the context from the first call; later calls ignore their
	 * argument.
	 */
	public synchronized static DownloadManager getInstance(Context context) {
		if (instance == null)
			instance = new DownloadManager(context);

		return (instance);
	}

	/**
	 * Builds musicDir/NN - name.tdl; for example, track 3 named "A/B" gives 03 - A_B.tdl.
	 * getMp3Path uses the same pattern with .mp3, so the temp and final files differ only in
	 * extension.
	 */
	public static String getTempPath(OrmDownloadEntry entry) {
		return String.format(StoragePaths.musicDir + File.separator
				+ "%02d - %s.tdl", entry.getAlbumTrackNum(),
				safeFileName(entry.getTrackName()));
	}

	/**
	 * Only the platform separator is replaced; a null name passes through, and String.format
	 * prints it as null.
	 */
	private static String safeFileName(String name) {
		return name == null ? null : name.replace(File.separatorChar, '_');
	}

	public static String getMp3Path(OrmDownloadEntry entry) {
		return String.format(StoragePaths.musicDir + File.separator
				+ "%02d - %s.mp3", entry.getAlbumTrackNum(),
				safeFileName(entry.getTrackName()));
	}

	public OrmDownloadEntry getEntry(String md5) {
		return entriesByMd5.get(md5);
	}

	/**
	 * Only the complete list is rebuilt from the database. Incomplete entries in memory, with
	 * their current states, are kept and indexed first, so on a shared md5 the complete entry
	 * wins.
	 */
	public void reload() {
		LogUtil.error("DownloadManager", "reloadData");
		DownloadEntryHelper downloadEntryHelper = DownloadEntryHelper.getHelper(context);
		try {

			// clear Lists.
			completeEntries.clear();
			entriesByMd5.clear();
			for (OrmDownloadEntry entry : incompleteEntries) {
				entriesByMd5.put(entry.getMd5(), entry);
			}

			List<OrmDownloadEntry> downloadEntries = downloadEntryHelper
					.getCompleteDownload();
			for (OrmDownloadEntry entry : downloadEntries) {
				completeEntries.add(entry);
				entriesByMd5.put(entry.getMd5(), entry);
			}
		} catch (Exception sqlException) {
			sqlException.printStackTrace();
		} finally {
			if (downloadEntryHelper != null) {
				downloadEntryHelper.close();
				downloadEntryHelper = null;
			}
		}
	}

	/**
	 * Sends a pause only for entries in the incomplete list; List.contains compares with equals.
	 */
	public void pauseDownload(Context context, OrmDownloadEntry entry) {
		if (incompleteEntries.contains(entry)) {
			Intent intent = new Intent(context, DownloadService.class);
			intent.setAction("pause_download");
			intent.putExtra("md5", entry.getMd5());
			context.startService(intent);
		}
	}

	/**
	 * Checked against the md5 index, so both incomplete and complete entries can be removed;
	 * delLocal picks the action that also deletes the mp3.
	 */
	public void removeDownload(Context context, OrmDownloadEntry entry, boolean delLocal) {
		if (entriesByMd5.containsKey(entry.getMd5())) {
			Intent intent = new Intent(context, DownloadService.class);
			if (delLocal) {
				intent.setAction("remove_download_dellocal");
				intent.putExtra("md5", entry.getMd5());
			} else {
				intent.setAction("remove_download");
				intent.putExtra("md5", entry.getMd5());
			}
			context.startService(intent);
		}
	}

	public void removeListener(DownloadManagerListener listener) {
		synchronized (this) {
			if (listeners != null && listeners.contains(listener))
				listeners.remove(listener);
		}
	}

	/**
	 * A fresh entry is built from the track, so it matches only if OrmDownloadEntry.equals treats
	 * it as equal to a stored complete entry.
	 */
	public boolean isDownloaded(BelletoMusicTrack track) {
		OrmDownloadEntry downloadEntry = ToastUtil.toDownloadEntry(track);
		return completeEntries.contains(downloadEntry);
	}

	/**
	 * Returns the live list, not a copy, so callers see later additions and removals.
	 */
	public List<OrmDownloadEntry> getIncompleteEntries() {
		return incompleteEntries;
	}

	public void resumeAll(Context context) {
		for (OrmDownloadEntry entry : incompleteEntries) {
			if (entry.getDownloadState() == 0) {
				this.resumeDownload(context, entry);
			}
		}
	}

	public void resumeDownload(Context context, OrmDownloadEntry entry) {
		if (incompleteEntries.contains(entry)) {
			Intent intent = new Intent(context, DownloadService.class);
			intent.setAction("resume_download");
			intent.putExtra("md5", entry.getMd5());
			context.startService(intent);
		}
	}

	public void addListener(DownloadManagerListener listener) {
		synchronized (this) {
			listeners.add(listener);
		}
	}

	public List<OrmDownloadEntry> getCompleteEntries() {
		return completeEntries;
	}

	/**
	 * Entries in state 3 or 2 are paused, each through an intent; nothing changes here until the
	 * service handles it.
	 */
	public void pauseAll(Context context) {
		for (OrmDownloadEntry entry : incompleteEntries) {
			if (entry.getDownloadState() == 3
					|| entry.getDownloadState() == 2) {
				this.pauseDownload(context, entry);
			}
		}
	}

	public void notifyEntryChanged(OrmDownloadEntry entry) {
		synchronized (this) {
			for (DownloadManagerListener listener : listeners) {
				listener.onEntryChanged(entry);
			}
		}
	}

	/**
	 * Moves the entry from the incomplete list to the complete one; the md5 index already holds
	 * it, so the index is left as it is.
	 */
	public void notifyEntryCompleted(OrmDownloadEntry entry) {
		synchronized (this) {
			completeEntries.add(entry);
			incompleteEntries.remove(entry);

			for (DownloadManagerListener listener : listeners) {
				listener.onEntryCompleted(entry);
			}
		}
	}

	public void notifyEntryStarted(OrmDownloadEntry entry) {
		synchronized (this) {
			for (DownloadManagerListener listener : listeners) {
				listener.onEntryStarted(entry);
			}
		}
	}

	/**
	 * Drops the entry from both lists and from the index, so a later download call for the same
	 * md5 queues it again.
	 */
	public void notifyEntryRemoved(OrmDownloadEntry entry) {
		synchronized (this) {
			incompleteEntries.remove(entry);

			completeEntries.remove(entry);

			entriesByMd5.remove(entry.getMd5());

			for (DownloadManagerListener listener : listeners) {
				listener.onEntryRemoved(entry);
			}
		}
	}

	public void notifyEntryPaused(OrmDownloadEntry entry) {
		synchronized (this) {
			for (DownloadManagerListener listener : listeners) {
				listener.onEntryPaused(entry);
			}
		}
	}

	public void notifyEntryFailed(OrmDownloadEntry entry) {
		synchronized (this) {
			for (DownloadManagerListener listener : listeners) {
				listener.onEntryFailed(entry);
			}
		}
	}

	public void notifyEntryProgress(OrmDownloadEntry entry) {
		synchronized (this) {
			for (DownloadManagerListener listener : listeners) {
				listener.onEntryProgress(entry);
			}
		}
	}

	/**
	 * Queues the track: a new entry, submitted (state 3), that DownloadService fetches through
	 * the song's mp3 link. A track already known by its md5 is not queued again.
	 */
	public void download(Context context, BelletoMusicTrack track) {
		OrmDownloadEntry entry = ToastUtil.toDownloadEntry(track);
		synchronized (this) {
			// The check and the insertions happen under one lock, so two calls for the same md5
			// queue it once; the intent is sent after the lock is released.
			if (entriesByMd5.containsKey(entry.getMd5()))
				return;
			entry.setDownloadState(3);
			incompleteEntries.add(entry);
			entriesByMd5.put(entry.getMd5(), entry);
		}
		Intent intent = new Intent(context, DownloadService.class);
		intent.setAction("add_to_download");
		intent.putExtra("md5", entry.getMd5());
		context.startService(intent);
	}
}
