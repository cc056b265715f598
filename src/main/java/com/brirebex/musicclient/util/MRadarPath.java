/*
 * Builds two fixed folder paths under the device's external storage root, one for downloaded music
 * and one for updates.
 */
package com.brirebex.musicclient.util;

import android.os.Environment;

public class MRadarPath {

	public static final String MUSIC_DOWNLOAD_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/SoundFinder/music";
	public static final String UPDATE_DIR = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/SoundFinder/update";
}
