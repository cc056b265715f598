package com.brirebex.musicclient.widget;

/**
 * Told the scroll position (scrollY) of a LocatableScrollView, while touched and until a fling
 * stops.
 */
public interface OnScrollPositionListener {

	void onPositionChanged(int scrollY);
}
