package com.brirebex.musicclient.util;

/**
 * Global mutable state with no synchronization.
 */
public class AppState {

	public static boolean recognizing = false;

	public static long backPressedTime = 0;

	public static boolean showCellSwitchSuccess = false;

	public static int exitTaskCount = 0;

	/** The screen width in pixels, measured once by the first screen. */
	public static int countD = 0;
}
