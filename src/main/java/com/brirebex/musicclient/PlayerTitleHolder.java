/*
 * Returns one static title string, shared by every instance, as the stream URL; it is null until
 * some code assigns it.
 */
package com.brirebex.musicclient;

import android.content.Context;

import com.brirebex.musicclient.player.StreamUrlProvider;

public class PlayerTitleHolder implements StreamUrlProvider {
	public static String title;

	private Context context;

	public PlayerTitleHolder() {

	}
	public PlayerTitleHolder(Context context) {
		this.context = context;
	}

	public static String getTitle() {
		return title;
	}

	@Override
	public String getStreamUrl() {
		return getTitle();
	}
}
