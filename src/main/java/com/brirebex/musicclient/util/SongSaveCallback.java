package com.brirebex.musicclient.util;

/**
 * Progress of a LocalSongScanner scan for songs on the device. Called on the scanner's thread.
 */
public interface SongSaveCallback {

	void onScanError();

	/**
	 * @param count songs found so far
	 */
	void onScanCountChanged(int count);

	/**
	 * The scan was cancelled before it finished.
	 */
	void onScanStopped();

	/**
	 * The scan is complete; the scanner's getSongs() holds what it found.
	 */
	void onScanFinished();
}
