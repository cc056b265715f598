/*
 * Main-thread work once a job completes: shows the finished notification, saves the entry's state,
 * adds the track as a local playlist row, forgets the job, moves the entry to DownloadManager's
 * complete list and passes the mp3 path to MediaScanner.
 */
package com.brirebex.musicclient.download;

import com.brirebex.musicclient.orm.download.OrmDownloadEntry;
import com.brirebex.musicclient.orm.playlist.OrmLocal;
import com.brirebex.musicclient.pinyin.PinyinInitials;

import java.sql.SQLException;

class DownloadCompleteTask implements Runnable {
	final MainThreadJobListener adapter;
	private final DownloadJob job;

	DownloadCompleteTask(MainThreadJobListener adapter, DownloadJob job) {
		this.adapter = adapter;
		this.job = job;
	}

	@Override
	public void run() {
		// if the download task is completed
		OrmDownloadEntry entry = job.getEntry();
		
		adapter.service.showNotification(job, 2);

		if (adapter.service.downloadEntryHelper != null)
			adapter.service.downloadEntryHelper.updateDownloadEntryState(entry);

		OrmLocal local = new OrmLocal();
		local.setMd5(entry.getMd5());
		local.setTitle(entry.getTrackName());
		local.setSinger(entry.getArtistName());
		local.setAlbum(entry.getAlbumName());
		// If an initial cannot be computed, the error is only printed; the field stays unset and
		// the row is still written.
		try {
			local.setSingerfirst(PinyinInitials.firstLetter(entry
					.getArtistName()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			local.setFirst(PinyinInitials.firstLetter(entry.getTrackName()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		local.setMusic_path(DownloadManager.getMp3Path(entry));

		// createIfNotExists skips a row whose id already exists; a database error is only printed
		// and the later steps still run.
		try {
			if (adapter.service.playlistHelper != null)
				adapter.service.playlistHelper.getDao_local().createIfNotExists(
						local);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		adapter.service.jobs.remove(entry);

		DownloadManager.getInstance(adapter.service.context)
				.notifyEntryCompleted(entry);

		new MediaScanner(adapter.service,local.getMusic_path());
	}
}
