package com.brirebex.musicclient.model;

/**
 * A row of the "who collected this song" list, which can follow or unfollow the user.
 */
public class CollectUser extends CollectItem {
	/** Whether the logged-in user follows this one. */
	public boolean following;
}
