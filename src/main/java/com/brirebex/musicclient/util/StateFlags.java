package com.brirebex.musicclient.util;

/**
 * 全部的布尔变量保留在这里
 */
public class StateFlags {

	/**
	 * Global mutable flags with no synchronization.
	 */
	public static volatile boolean recognizing;

	public static boolean backKeyPressed;

	public static boolean showCellSwitchSuccess;

	/** Sleep mode is counting down (SleepModeService). */
	public static boolean sleepModeOn;

	/** The settings' "audio_search" and "search_wifi" switches, as ToastUtil.putBoolean stores them. */
	public static boolean audioSearchEnabled;

	public static boolean wifiSearchEnabled;
}
