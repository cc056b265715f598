/*
 * Small date helpers based on the device clock: today as a yyyyMMdd integer, the current epoch
 * second, a local date-time string and a mm:ss duration.
 */
package com.brirebex.musicclient.util;

import android.annotation.SuppressLint;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

	@SuppressLint("SimpleDateFormat")
	public static int currentDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Date date = new Timestamp(System.currentTimeMillis());
		return Integer.parseInt(sdf.format(date));
	}

	/** Now, in seconds since 1970, as the history tables store dates. */
	public static int getCurrentTime() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	@SuppressLint("SimpleDateFormat")
	public static String formatDateTime(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date(time));
	}
	
	public static String formatDuration(long duration){
		String result = null;
		// The duration is in milliseconds. Values outside the int range make parseInt throw
		// NumberFormatException. For example, 125000 gives 125 s, printed "02:05". Minutes are not
		// capped at 59, so 3725000 gives "62:05".
		long seconds = Integer.parseInt(String.valueOf(duration)) / 1000;
		result = seconds / 60 < 10? "0" + seconds/60 + ":": seconds/60 + ":";
		result += seconds % 60 < 10? "0" + seconds % 60 : seconds % 60; 
		return result; 
	} 
}
